/*
 * Pairs a media item id with its PlaybackState, which defaults to Unknown.
 */
package playback.state

import androidx.compose.runtime.Stable

@Stable
data class PlaybackStateInfo(
    val mediaItemId: String = "",
    val state: PlaybackState = PlaybackState.Unknown
)
