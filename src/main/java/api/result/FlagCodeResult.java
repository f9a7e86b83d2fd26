/*
 * Immutable result holding a boolean flag and an int code. It is written to a Parcel as field 1
 * (the flag as 1 or 0) and then field 2 (the code), inside an object header that is opened and
 * closed around the fields.
 */
package api.result;

import creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

import util.ParcelWriter;

public final class FlagCodeResult extends SafeParcelableBase {
  public static final Parcelable.Creator<FlagCodeResult> CREATOR = new ParcelCreator(22);
  public final boolean flag;
  public final int code;

  /**
   * The constructor takes the code first and then the flag, which is the reverse of the field
   * order and the parcel order.
   */
  public FlagCodeResult(int code, boolean flag) {
    this.flag = flag;
    this.code = code;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeHeader(parcel, 1, 4);
    parcel.writeInt(this.flag ? 1 : 0);
    ParcelWriter.writeHeader(parcel, 2, 4);
    parcel.writeInt(this.code);
    ParcelWriter.finishObjectHeader(parcel, start);
  }
}
