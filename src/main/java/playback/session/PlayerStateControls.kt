/*
 * Write-side contract for player state: setters for visibility, media info, volume, mute and
 * failures, plus reset.
 */
package playback.session

import playback.PlaybackFailure
import playback.state.ActiveMediaInfo

interface PlayerStateControls {
    fun setControlsVisible(visible: Boolean)
    fun setSettingsInfo(info: ActiveMediaInfo)
    fun setErrorEvent(event: PlaybackFailure)
    fun setVolume(volume: Float)
    fun setMuted(muted: Boolean)
    fun clear()
}
