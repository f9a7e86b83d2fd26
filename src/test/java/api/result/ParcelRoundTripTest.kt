/*
 * Checks how three Parcelable results write themselves and read back through their CREATORs. The
 * first test pins the exact ints written; the second writes all three into one parcel and reads
 * them back in order.
 */
package api.result

import android.app.PendingIntent
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParcelRoundTripTest {
    /**
     * Rewinding to 0 lets the reads start at the first object.
     */
    private fun write(vararg items: Parcelable) = Parcel.obtain().apply {
        items.forEach { it.writeToParcel(this, 0) }
        setDataPosition(0)
    }

    @Test
    fun codeAndFlagGoInTheirCommentedFieldOrder() {
        // Object header (id, length 16), then field 1 and field 2, each a header (size 4 << 16 | id) and an int.
        val ints = { p: Parcel -> IntArray(6) { p.readInt() }.toList() }
        assertEquals(listOf(-0x10000 or 20293, 16, 0x40001, 7, 0x40002, 1), ints(write(CodeFlagResult(7, true))))
        // Same values, opposite field order: field 1 now holds the flag (1) and field 2 the code
        // (7).
        assertEquals(listOf(-0x10000 or 20293, 16, 0x40001, 1, 0x40002, 7), ints(write(FlagCodeResult(7, true))))
    }

    @Test
    fun eachResultReadsBackWithItsCreator() {
        val intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 3, Intent("open"), PendingIntent.FLAG_IMMUTABLE)
        val p = write(PendingIntentResult(intent), CodeFlagResult(-5, true), FlagCodeResult(70000, false))
        assertEquals(intent, PendingIntentResult.CREATOR.createFromParcel(p).pendingIntent)
        // -5 and 70000 read back intact, so the code keeps its sign and values beyond 16 bits.
        assertEquals(-5 to true, CodeFlagResult.CREATOR.createFromParcel(p).run { code to flag })
        assertEquals(70000 to false, FlagCodeResult.CREATOR.createFromParcel(p).run { code to flag })
        // Each creator consumed exactly its own bytes, so reading stops at the parcel's end.
        assertEquals(p.dataSize(), p.dataPosition())
    }
}
