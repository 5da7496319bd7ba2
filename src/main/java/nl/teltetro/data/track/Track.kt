/*
 * Holds one played song and passes it between Android components as a Parcelable. The companion
 * builds instances from a TrackResponseFrame or a TrackResponse, turning the first active edition
 * into a TrackHistoryEdition and pairing playedAt with a channel id. Parceling writes fields in a
 * fixed sequence with 0/1 markers before nullable values, and TrackCreator must read them back in
 * exactly that sequence.
 */
package nl.teltetro.data.track

import android.os.Parcel
import android.os.Parcelable
import data.ImageUrls
import nl.teltetro.data.websocket.TrackResponseFrame

data class Track(
    val selectorCode: String,
    val songTitle: String,
    val artistId: Int? = null,
    val artistName: String,
    val coverArt: String? = null,
    val description: String? = null,
    val historyInfo: TrackHistoryInfo? = null,
    val activeEdition: TrackHistoryEdition? = null
) : Parcelable {
    /**
     * Computed once at construction from coverArt and not among the equals or copy parameters;
     * coverUrl below is instead recomputed on every read.
     */
    val coverUrlSmall: String? = ImageUrls.w800Url(coverArt)

    val coverUrlMedium: String? = ImageUrls.w1200Url(coverArt)

    val coverUrlLarge: String? = ImageUrls.w2400Url(coverArt)

    val editionLabel: String?
        get() = activeEdition?.position?.let { "#$it" }

    companion object {
        val empty: Track = Track("", "", -1, "")

        @JvmField
        val CREATOR: Parcelable.Creator<Track> = TrackCreator()

        fun fromFrame(trackFrame: TrackResponseFrame) = toTrack(trackFrame.track, trackFrame.station)

        fun toTrack(track: TrackResponse, channelId: String): Track {
            val historyInfo = TrackHistoryInfo(track.playedAt, channelId)
            // Only the first active edition is kept; displayName joins list and edition names, so
            // "A" and "B" give "A - B".
            val activeEdition = track.activeEditions?.firstOrNull()?.let {
                TrackHistoryEdition(
                    position = it.position,
                    editionId = it.edition.id,
                    displayName = listOf(it.list.name, it.edition.name).joinToString(" - ")
                )
            }

            return Track(track.selectorCode, track.title, track.artist.id, track.artist.name, track.thumbnail, track.artist.bio, historyInfo, activeEdition)
        }
    }

    override fun describeContents(): Int = 0

    class TrackCreator : Parcelable.Creator<Track> {
        override fun createFromParcel(parcel: Parcel) = Track(
            selectorCode = parcel.readString()!!,
            songTitle = parcel.readString()!!,
            artistId = if (parcel.readInt() == 0) null else parcel.readInt(),
            artistName = parcel.readString()!!,
            coverArt = parcel.readString(),
            description = parcel.readString(),
            historyInfo = if (parcel.readInt() == 0) null else TrackHistoryInfo.CREATOR.createFromParcel(parcel),
            activeEdition = if (parcel.readInt() == 0) null else TrackHistoryEdition.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(p0: Int): Array<Track?> = arrayOfNulls(p0)
    }

    override fun toString(): String {
        return "$songTitle - $artistName"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(selectorCode)
        out.writeString(songTitle)
        // Marker 0 means null and nothing else is written, so the reader skips the value too.
        if (artistId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(artistId)
        }
        out.writeString(artistName)
        out.writeString(coverArt)
        out.writeString(description)
        if (historyInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            historyInfo.writeToParcel(out, flags)
        }
        if (activeEdition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            activeEdition.writeToParcel(out, flags)
        }
    }

    val coverUrl: String?
        get() = ImageUrls.w480Url(coverArt)
}
