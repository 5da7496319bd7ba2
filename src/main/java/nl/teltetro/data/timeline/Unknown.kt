/*
 * A placeholder timeline item with id -999 and the epoch as its date, shared through the single
 * UNKNOWN instance.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class Unknown : TimelineItem(-999, Date(0)) {

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(1)
  }

  class UnknownCreator : Parcelable.Creator<Unknown> {
    override fun createFromParcel(parcel: Parcel): Unknown {
      // Reads back the one int written by writeToParcel, then returns the shared instance instead
      // of creating a new one.
      parcel.readInt()
      return Unknown.UNKNOWN
    }

    override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<Unknown> = UnknownCreator()
    @JvmField val UNKNOWN = Unknown()
  }

}
