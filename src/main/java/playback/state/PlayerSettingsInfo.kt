/*
 * Holds the playback speed, where 1 is the normal rate, and the shuffle flag.
 */
package playback.state

import androidx.compose.runtime.Stable

@Stable
data class PlayerSettingsInfo(
    val playbackSpeed: Float = 1F,
    val isShuffleEnabled: Boolean = false
)
