package nl.teltetro.analytics.omnystudio

import data.AudioState
import kotlin.time.Duration

internal val AudioState.isPlaying: Boolean get() = this is AudioState.AudioStatePlaying

internal val AudioState.isPaused: Boolean get() = this is AudioState.AudioStatePaused

internal val AudioState.isBuffering: Boolean get() = this is AudioState.AudioStateBuffering

/** Where the item stands; idle, like an unknown (infinite) position, has no position and gives zero. */
internal val AudioState.position: Duration
    get() = when (this) {
        is AudioState.AudioStatePlaying -> position
        is AudioState.AudioStatePaused -> position
        is AudioState.AudioStateBuffering -> position
        AudioState.AudioStateIdle -> Duration.ZERO
    }.takeIf { it.isFinite() } ?: Duration.ZERO
