package data

import kotlin.time.Duration

/**
 * A playable media item of a message or comment (its id and url) with the state of its playback.
 */
data class MediaWithState(
    val id: String? = null,
    val url: String? = null,
    val audioState: AudioState = AudioState.AudioStateIdle,
    val error: Throwable? = null,
) {
    private var prepared = false

    fun isPrepared() = prepared

    /** Marks the item as handed to a player, so it is prepared only once. */
    fun prepare() {
        prepared = true
    }

    val isPlaying: Boolean get() = audioState is AudioState.AudioStatePlaying

    private val position: Duration get() = when (audioState) {
        is AudioState.AudioStatePlaying -> audioState.position
        is AudioState.AudioStatePaused -> audioState.position
        is AudioState.AudioStateBuffering -> audioState.position
        AudioState.AudioStateIdle -> Duration.ZERO
    }

    private val duration: Duration get() = when (audioState) {
        is AudioState.AudioStatePlaying -> audioState.duration
        is AudioState.AudioStatePaused -> audioState.duration
        is AudioState.AudioStateBuffering -> audioState.duration
        AudioState.AudioStateIdle -> Duration.ZERO
    }

    /** Playing, now that the player knows the length. */
    fun withDuration(duration: Duration) = copy(audioState = AudioState.AudioStatePlaying(position, duration), error = null)

    fun withPosition(position: Duration) = copy(audioState = AudioState.AudioStatePlaying(position, duration))

    fun pausedAt(position: Duration, duration: Duration) = copy(audioState = AudioState.AudioStatePaused(position, duration))

    fun stopped() = copy(audioState = AudioState.AudioStateIdle, error = null)

    /** Stopped by a playback failure, which is kept in [error]. */
    fun withError(error: Throwable) = copy(audioState = AudioState.AudioStateIdle, error = error)
}
