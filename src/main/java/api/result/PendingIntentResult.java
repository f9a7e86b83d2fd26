/*
 * Result that wraps one PendingIntent. It is written to a Parcel as field 1 inside an object
 * header that is opened before the field and closed after it.
 */
package api.result;

import creators.ParcelCreator;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelableBase;

import util.ParcelWriter;

public final class PendingIntentResult extends SafeParcelableBase {
  public static final Parcelable.Creator<PendingIntentResult> CREATOR = new ParcelCreator(23);
  public final PendingIntent pendingIntent;

  public PendingIntentResult(PendingIntent pendingIntent) {
    this.pendingIntent = pendingIntent;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = ParcelWriter.beginObjectHeader(parcel, 20293);
    // The flags that writeToParcel receives are passed on unchanged to the nested PendingIntent
    // write.
    ParcelWriter.writeParcelable(parcel, 1, this.pendingIntent, flags);
    ParcelWriter.finishObjectHeader(parcel, start);
  }
}
