/*
 * Controls playback for the full-screen live stream and exposes its display state. On creation it
 * starts the player. uiState combines the player's playing flag with the current clip into a
 * LiveStreamVideoUiState, and it starts eagerly in viewModelScope with the default state. Exiting,
 * stopping, or clearing the view model sets playing to false. Exiting also emits a full-screen
 * event through LiveData.
 */
package app.livestream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media2.MediaSelection
import app.media2.NowPlayingPlayer
import app.player.PlayerManager
import data.Event
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class LiveStreamVideoViewModel(
    val liveStreamVideoPlayer: NowPlayingPlayer,
    playerManager: PlayerManager
) : ViewModel() {

    private val fullScreenEventsSource = MutableLiveData<Event<Boolean>>()
    val fullScreenEvents: LiveData<Event<Boolean>> = fullScreenEventsSource

    init {
        // Playback starts as soon as the view model exists, before any screen collects uiState.
        liveStreamVideoPlayer.setPlaying(true)
    }

    /**
     * Emits each time either flow emits, once both have emitted. Only Channel2 supplies artwork.
     * For other clips, a null clip counts as not casting.
     */
    val uiState: StateFlow<LiveStreamVideoUiState> = combine(
        liveStreamVideoPlayer.observePlaying(),
        playerManager.currentClipFlow
    ) { playing, playerChannel ->
        when (playerChannel) {
            is MediaSelection.Channel2 -> LiveStreamVideoUiState(
                enableFullScreen = playing,
                isCasting = playerChannel.isCasting,
                thumbnail = playerChannel.statefulChannel.artworkUri?.toString()
            )
            else -> LiveStreamVideoUiState(
                enableFullScreen = playing,
                isCasting = playerChannel?.isCasting ?: false,
                thumbnail = null
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LiveStreamVideoUiState.defaultState())

    override fun onCleared() {
        super.onCleared()
        // Stops playback when the view model is cleared, even if exit was never clicked.
        liveStreamVideoPlayer.setPlaying(false)
    }

    fun stopPlayback() {
        liveStreamVideoPlayer.setPlaying(false)
    }

    fun onExitClicked() {
        liveStreamVideoPlayer.setPlaying(false)
        // Sent after stopping playback, so observers react to an exit that has already paused the
        // player.
        fullScreenEventsSource.value = Event(true)
    }
}
