/*
 * Holds one audio clip's metadata as a Parcelable value, built from either an AudioClip or an
 * AudioClipItem through the companion factories. writeToParcel writes the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order, so the two must change
 * together. Nullable Int fields are written as a presence flag followed by the value. displayTitle
 * and durationMillis are computed from the stored fields on each access.
 */
package nl.teltetro.data.listen.local

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import nl.teltetro.data.telrafen.AudioClip
import nl.teltetro.data.timeline.AudioClipItem

data class Clip(
    val id: String,
    val title: String,
    val audioUrl: String,
    val description: String,
    val descriptionHtml: String,
    val durationSeconds: Double,
    val embedUrl: String?,
    val episode: Int?,
    val episodeType: String?,
    val imageUrl: String?,
    val season: Int?,
    val publishedAt: Date,
    val videoUrl: String?,
    val showTitle: String?
) : Parcelable {
    // Title prefixed with "S<season>E<episode>: " when those are known
    val displayTitle: String
        get() {
            // Each prefix part is added only when it is present. Season 2, episode 5 and title
            // "Intro" give "S2E5: Intro". Only episode 5 gives "E5: Intro". With neither, the
            // separator is skipped and the plain title is returned.
            val sb = StringBuilder()
            val season = this.season
            val episode = this.episode

            if (season != null) sb.append("S$season")
            if (episode != null) sb.append("E$episode")
            if (sb.isNotEmpty()) sb.append(": ")
            sb.append(title)

            return sb.toString()
        }

    /**
     * The fraction is dropped before multiplying, so 12.9 seconds becomes 12 and then 12000
     * milliseconds.
     */
    val durationMillis: Long
        get() = durationSeconds.toLong() * 1_000

    companion object CREATOR : Parcelable.Creator<Clip> {
        /**
         * Reads in exactly the order writeToParcel writes. The first five strings are asserted
         * non-null and throw if the parcel holds null there. For episode and season, an int flag
         * is read first, and the value is read only when the flag is non-zero.
         */
        override fun createFromParcel(parcel: Parcel) =
            Clip(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readSerializable() as Date,
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Clip?> {
            return arrayOfNulls(size)
        }

        /**
         * A missing HTML description falls back to the plain description. Embed URL, episode type
         * and video URL are left null.
         */
        fun fromAudioClip(audioClip: AudioClip) =
            Clip(
                id = audioClip.id.toString(),
                title = audioClip.title,
                audioUrl = audioClip.audioUrl,
                description = audioClip.description,
                descriptionHtml = audioClip.descriptionHtml ?: audioClip.description,
                durationSeconds = audioClip.duration,
                embedUrl = null,
                episode = audioClip.episode,
                episodeType = null,
                imageUrl = audioClip.images.defaultImage?.url,
                season = audioClip.season,
                publishedAt = audioClip.clipPublishedAt,
                videoUrl = null,
                showTitle = audioClip.telraFen?.title
            )

        /**
         * Unlike fromAudioClip, an absent audio URL or description becomes an empty string, so the
         * non-null fields are still filled. showTitle is left null.
         */
        fun fromAudioClipItem(audioClip: AudioClipItem) =
            Clip(
                id = audioClip.audioclipId.toString(),
                title = audioClip.title,
                audioUrl = audioClip.audioUrl ?: "",
                description = audioClip.description ?: "",
                descriptionHtml = audioClip.descriptionHtml ?: audioClip.description ?: "",
                durationSeconds = audioClip.duration,
                episode = audioClip.episode,
                imageUrl = audioClip.imageUrl,
                season = audioClip.season,
                publishedAt = audioClip.clipPublishedAt,
                embedUrl = null,
                episodeType = null,
                videoUrl = null,
                showTitle = null
            )
    }
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(title)
            writeString(audioUrl)
            writeString(description)
            writeString(descriptionHtml)
            writeDouble(durationSeconds)
            writeString(embedUrl)
            // Writes flag 1 and then the value, or flag 0 alone. createFromParcel relies on this
            // flag to know whether a second int follows.
            if (episode != null) {
                writeInt(1)
                writeInt(episode)
            } else {
                writeInt(0)
            }
            writeString(episodeType)
            writeString(imageUrl)
            if (season != null) {
                writeInt(1)
                writeInt(season)
            } else {
                writeInt(0)
            }
            writeSerializable(publishedAt)
            writeString(videoUrl)
            writeString(showTitle)
        }
    }
}
