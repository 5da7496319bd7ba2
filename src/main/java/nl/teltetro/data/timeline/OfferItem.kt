/*
 * Singleton timeline entry with fixed id -1 and Date(0). It parcels as a single int 1, and the
 * creator discards that int and hands back this same object.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

object OfferItem : TimelineItem(-1, Date(0)) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }

    @JvmField val CREATOR: Parcelable.Creator<OfferItem> = object : Parcelable.Creator<OfferItem> {
        override fun createFromParcel(source: Parcel): OfferItem? {
            source.readInt()
            return OfferItem
        }

        override fun newArray(size: Int): Array<OfferItem?> = arrayOfNulls(size)
    }
}
