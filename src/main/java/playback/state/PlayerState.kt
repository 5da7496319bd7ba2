/*
 * Combines the controller-connected flag with media and settings info; the defaults make
 * PlayerState() a disconnected, empty state.
 */
package playback.state

import androidx.annotation.Keep
import androidx.compose.runtime.Stable

@Stable
@Keep
data class PlayerState(
    val isControllerConnected: Boolean = false,
    val activeMediaInfo: ActiveMediaInfo = ActiveMediaInfo(),
    val playerSettingsInfo: PlayerSettingsInfo = PlayerSettingsInfo()
)
