/*
 * Wraps an ExoPlayer and publishes its playback as a StateFlow of AudioState, plus the id of the
 * loaded media item. The player listener maps state changes and errors to idle, buffering, playing
 * or paused states. Meanwhile, a coroutine in the owner scope polls every 500 ms during playback
 * to refresh the position. Polling starts at construction and on play or replay, and stops on
 * pause, stop or release.
 */
package data

import androidx.media3.common.MediaItem
import data.AudioState.AudioStateBuffering
import data.AudioState.AudioStateIdle
import data.AudioState.AudioStatePaused
import data.AudioState.AudioStatePlaying
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VideoPlayerManager(
    val player: ExoPlayer,
    private val ownerScope: CoroutineScope
) {

    /**
     * Both the listener and the polling loop write this, so the latest writer wins.
     */
    private val state = MutableStateFlow<AudioState>(AudioStateIdle)
    val stateFlow: StateFlow<AudioState> = state

    private val mediaIdState = MutableStateFlow("")
    val mediaIdFlow: StateFlow<String> = mediaIdState

    fun release() {
        pollingJob?.cancel()
        player.release()
        player.removeListener(listener)
    }

    /**
     * Replaces the current item and prepares it. The published media id changes only after prepare
     * has been called.
     */
    fun loadItem(mediaItem: MediaItem, startPositionMs: Long = 0) {
        player.setMediaItem(mediaItem, startPositionMs)
        player.prepare()
        mediaIdState.value = mediaItem.mediaId
    }

    fun replay() {
        player.seekTo(0)
        player.playWhenReady = true
        startPolling()
    }

    fun play() {
        player.playWhenReady = true
        startPolling()
    }

    fun pause() {
        player.playWhenReady = false
        pollingJob?.cancel()
    }

    fun stop() {
        player.playWhenReady = false
        pollingJob?.cancel()
    }

    fun seekTo(positionMs: Long) = player.seekTo(positionMs)

    fun setRepeatEnabled(repeatEnabled: Boolean) {
        player.repeatMode = if (repeatEnabled) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    private var pollingJob: Job? = null

    /**
     * Cancels any earlier loop first, so at most one poller runs.
     */
    private fun startPolling() {
        pollingJob?.cancel()
        pollingJob = ownerScope.launch {
            delay(500)
            while (true) {
                // Skips writes while paused, buffering or showing an ad, which leaves the
                // listener's last state in place.
                if (player.isPlaying && !player.isPlayingAd) {
                    // A negative position or duration becomes zero, so an unset duration is
                    // reported as 0 ms.
                    val position = player.currentPosition.coerceAtLeast(0).milliseconds
                    val duration = player.duration.coerceAtLeast(0).milliseconds
                    state.value = AudioStatePlaying(
                        position = position,
                        duration = duration
                    )
                }
                delay(500)
            }
        }
    }

    private val listener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            state.value = AudioStateIdle
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            val position = player.currentPosition.coerceAtLeast(0).milliseconds
            val duration = player.duration.coerceAtLeast(0).milliseconds
            state.value = when (playbackState) {
                // Ready with playWhenReady true counts as playing, and ready with it false counts
                // as paused. Idle, ended and any other value map to idle.
                Player.STATE_READY -> when {
                    playWhenReady -> AudioStatePlaying(
                        position = position,
                        duration = duration
                    )
                    else -> AudioStatePaused(
                        position = position,
                        duration = duration
                    )
                }
                Player.STATE_BUFFERING -> AudioStateBuffering(
                    position = position,
                    duration = duration
                )
                Player.STATE_IDLE -> AudioStateIdle
                Player.STATE_ENDED -> AudioStateIdle
                else -> AudioStateIdle
            }
        }
    }

    /**
     * Sits below listener and pollingJob because Kotlin runs initializers in declaration order.
     * Placed above them, the listener would still be null and the started job would be
     * overwritten.
     */
    init {
        player.addListener(listener)
        startPolling()
    }

    companion object
}
