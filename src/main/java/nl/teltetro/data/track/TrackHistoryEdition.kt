/*
 * Parcelable snapshot of a track's active edition with a ready-made display name. writeToParcel
 * and TrackHistoryEditionCreator must keep the same int, long, string order, since Parcel reads
 * are positional.
 */
package nl.teltetro.data.track

import android.os.Parcel
import android.os.Parcelable

data class TrackHistoryEdition(
    val position: Int,
    val editionId: Long,
    val displayName: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(position)
        out.writeLong(editionId)
        out.writeString(displayName)
    }

    class TrackHistoryEditionCreator : Parcelable.Creator<TrackHistoryEdition> {
        override fun createFromParcel(parcel: Parcel) = TrackHistoryEdition(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString()!!
        )

        override fun newArray(p0: Int): Array<TrackHistoryEdition?> = arrayOfNulls(p0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackHistoryEdition> = TrackHistoryEditionCreator()
    }
}
