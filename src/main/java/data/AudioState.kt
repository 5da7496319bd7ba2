package data

import kotlin.time.Duration

/**
 * What a media player is doing. Playing, paused and buffering carry the position and duration of
 * the current item; idle carries nothing.
 */
sealed class AudioState {
    data object AudioStateIdle : AudioState()

    data class AudioStatePlaying(val position: Duration, val duration: Duration) : AudioState()

    data class AudioStatePaused(val position: Duration, val duration: Duration) : AudioState()

    data class AudioStateBuffering(val position: Duration, val duration: Duration) : AudioState()

    val isPlaying: Boolean get() = this is AudioStatePlaying

    val isPaused: Boolean get() = this is AudioStatePaused
}
