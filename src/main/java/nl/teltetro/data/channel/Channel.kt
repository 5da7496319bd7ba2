/*
 * Describes a playable channel, Parcelable for passing between Android components; videoAvailable
 * is false when videoUrl is null or empty.
 */
package nl.teltetro.data.channel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Channel(
    val id: String,
    val channelName: String,
    val style: ChannelStyle,
    val audioUrl: String,
    val videoUrl: String?,
    val talveRelBackgroundVideoUrl: String?
) : Parcelable {
    val videoAvailable: Boolean
        get() = videoUrl != null && videoUrl.isNotEmpty()
}
