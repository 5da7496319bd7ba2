/*
 * Parcelable record of when a track played and on which channel, both nullable. Writing and
 * reading must follow the same order: the date through DateParcelHelper first, then the channel id
 * string.
 */
package nl.teltetro.data.track

import android.os.Parcel
import android.os.Parcelable
import app.extensions.DateParcelHelper
import java.util.Date

data class TrackHistoryInfo(
    val playedAt: Date?,
    val channelId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        DateParcelHelper.writeDate(playedAt, out, flags)
        out.writeString(channelId)
    }

    class TrackHistoryInfoCreator : Parcelable.Creator<TrackHistoryInfo> {
        /**
         * Reads mirror writeToParcel; reordering either side shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel) = TrackHistoryInfo(
            DateParcelHelper.readDate(parcel),
            parcel.readString()
        )

        override fun newArray(p0: Int): Array<TrackHistoryInfo?> = arrayOfNulls(p0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackHistoryInfo> = TrackHistoryInfoCreator()
    }
}
