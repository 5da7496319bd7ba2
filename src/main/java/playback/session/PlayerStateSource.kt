/*
 * Read-side contract: current player state and media info as state flows, plus a stream of
 * playback failures.
 */
package playback.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import playback.PlaybackFailure
import playback.state.ActiveMediaInfo
import playback.state.PlayerState

interface PlayerStateSource {
    val playerState: StateFlow<PlayerState>
    val settingsInfo: StateFlow<ActiveMediaInfo>
    val errorEventFlow: Flow<PlaybackFailure>
}
