/*
 * Stand-in for the parcel library's field-header writer. Each field starts with a header int,
 * (size << 16) | fieldId; a size too big for 16 bits is written as 0xffff followed by an int with
 * the size. An object is a field whose size is filled in once its fields are written.
 */
package util

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    /** Writes the object's header with a length placeholder; returns where its content starts. */
    @JvmStatic
    fun beginObjectHeader(parcel: Parcel, id: Int): Int = beginVariable(parcel, id)

    @JvmStatic
    fun writeHeader(parcel: Parcel, fieldId: Int, size: Int) {
        // Packs any size into 16 bits, whereas the library's writer puts sizes of 0xffff or more
        // in a following int.
        parcel.writeInt((size shl 16) or fieldId)
    }

    /** Fills in the length of the object or field that starts at [start]. */
    @JvmStatic
    fun finishObjectHeader(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

    @JvmStatic
    fun writeParcelable(parcel: Parcel, fieldId: Int, parcelable: Parcelable, flags: Int) {
        val start = beginVariable(parcel, fieldId)
        parcelable.writeToParcel(parcel, flags)
        finishObjectHeader(parcel, start)
    }

    private fun beginVariable(parcel: Parcel, fieldId: Int): Int {
        parcel.writeInt(-0x10000 or fieldId)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }
}
