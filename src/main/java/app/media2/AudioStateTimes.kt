package app.media2

import data.AudioState
import kotlin.time.Duration

/** Where the item stands; idle counts as zero. */
val AudioState.position: Duration
    get() = when (this) {
        is AudioState.AudioStatePlaying -> position
        is AudioState.AudioStatePaused -> position
        is AudioState.AudioStateBuffering -> position
        AudioState.AudioStateIdle -> Duration.ZERO
    }

val AudioState.duration: Duration
    get() = when (this) {
        is AudioState.AudioStatePlaying -> duration
        is AudioState.AudioStatePaused -> duration
        is AudioState.AudioStateBuffering -> duration
        AudioState.AudioStateIdle -> Duration.ZERO
    }

/** Live media has an infinite position and duration (toPlayerState): nothing remains to count. */
val AudioState.timeRemaining: Duration
    get() = if (duration.isInfinite()) Duration.ZERO else duration - position
