/*
 * Bundles the current media item, its position and its playback state into one value whose
 * defaults make ActiveMediaInfo() an empty starting state.
 */
package playback.state

import androidx.compose.runtime.Stable

@Stable
data class ActiveMediaInfo(
    val mediaItemInfo: MediaItemInfo = MediaItemInfo(),
    val positionInfo: PlayerPositionInfo = PlayerPositionInfo(),
    val playbackStateInfo: PlaybackStateInfo = PlaybackStateInfo()
)
