/*
 * A fixed timeline entry with id -3 and a publishedAt of the epoch, whose parcel form is a single
 * int marker that is read back as one shared instance.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class PollItem : TimelineItem(
    id = -3,
    publishedAt = Date(0),
) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel consumes this marker, so both sides must keep writing and reading
        // exactly one int.
        parcel.writeInt(1)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val PLACEHOLDER = PollItem()
        @JvmField
        val CREATOR: Parcelable.Creator<PollItem> = PollItemCreator()
    }

    class PollItemCreator : Parcelable.Creator<PollItem> {
        override fun createFromParcel(parcel: Parcel): PollItem {
            // The parcel only holds a marker; every read yields the shared instance
            parcel.readInt()
            return PLACEHOLDER
        }

        override fun newArray(size: Int): Array<PollItem?> = arrayOfNulls(size)
    }
}
