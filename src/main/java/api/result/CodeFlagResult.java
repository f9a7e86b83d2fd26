/*
 * Immutable result holding an int code and a boolean flag. It is written to a Parcel as field 1
 * (the code) and then field 2 (the flag as 1 or 0), inside an object header that is opened before
 * the fields and closed after them.
 */
package api.result;

import creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

import util.ParcelWriter;

public final class CodeFlagResult extends SafeParcelableBase {
  public static final Parcelable.Creator<CodeFlagResult> CREATOR = new ParcelCreator(24);
  public final int code;
  public final boolean flag;

  public CodeFlagResult(int code, boolean flag) {
    this.code = code;
    this.flag = flag;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The position returned here must be passed to finishObjectHeader once every field is written.
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    ParcelWriter.writeHeader(parcel, 1, 4);
    parcel.writeInt(this.code);
    ParcelWriter.writeHeader(parcel, 2, 4);
    parcel.writeInt(this.flag ? 1 : 0);
    ParcelWriter.finishObjectHeader(parcel, start);
  }
}
