/*
 * Stand-in for the parcel library's creators of the api.result types: reads back the layout
 * util.ParcelWriter writes. Type 22 FlagCodeResult, 23 PendingIntentResult, 24 CodeFlagResult.
 */
package creators

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import api.result.CodeFlagResult
import api.result.FlagCodeResult
import api.result.PendingIntentResult

class ParcelCreator<T>(private val type: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T {
        // Takes the outer header unchecked, whereas the library's reader throws a parse exception
        // for a wrong field id or a size past the parcel.
        val end = readHeader(parcel).second + parcel.dataPosition()
        var code = 0
        var flag = false
        var pendingIntent: PendingIntent? = null
        while (parcel.dataPosition() < end) {
            val (fieldId, size) = readHeader(parcel)
            val next = parcel.dataPosition() + size
            // FlagCodeResult has the flag as field 1 and the code as field 2; CodeFlagResult the reverse.
            when (fieldId) {
                1 -> when (type) {
                    22 -> flag = parcel.readInt() != 0
                    23 -> pendingIntent = PendingIntent.CREATOR.createFromParcel(parcel)
                    else -> code = parcel.readInt()
                }
                2 -> if (type == 22) code = parcel.readInt() else flag = parcel.readInt() != 0
            }
            parcel.setDataPosition(next)
        }
        // Jumps to end even after an overread, where the library's reader throws.
        parcel.setDataPosition(end)
        return when (type) {
            22 -> FlagCodeResult(code, flag)
            23 -> PendingIntentResult(pendingIntent)
            else -> CodeFlagResult(code, flag)
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (type) {
        22 -> arrayOfNulls<FlagCodeResult>(size)
        23 -> arrayOfNulls<PendingIntentResult>(size)
        else -> arrayOfNulls<CodeFlagResult>(size)
    } as Array<T?>

    // A header int is (size << 16) | fieldId, with size 0xffff meaning the size follows as an int.
    private fun readHeader(parcel: Parcel): Pair<Int, Int> {
        val header = parcel.readInt()
        val size = header ushr 16
        return (header and 0xffff) to if (size == 0xffff) parcel.readInt() else size
    }
}
