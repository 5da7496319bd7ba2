/*
 * Singleton timeline entry with fixed id -2 and Date(0). It parcels as one int, written as 1 and
 * read back only to consume it, and the creator returns this same object.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

object MGPItem : TimelineItem(-2, Date(0)) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }

    @JvmField val CREATOR: Parcelable.Creator<MGPItem> = object : Parcelable.Creator<MGPItem> {
        override fun createFromParcel(source: Parcel): MGPItem? {
            source.readInt()
            return MGPItem
        }

        override fun newArray(size: Int): Array<MGPItem?> = arrayOfNulls(size)
    }
}
