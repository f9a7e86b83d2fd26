/* Stand-in for the parcel library's base of safe-parcelable classes: subclasses write their own fields. */
package safeparcel

import android.os.Parcelable

abstract class SafeParcelableBase : Parcelable {
    override fun describeContents(): Int = 0
}
