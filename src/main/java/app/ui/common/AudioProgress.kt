package app.ui.common

import app.media2.duration
import app.media2.position
import data.AudioState
import kotlin.time.Duration

/** How far the item has played, from 0 to 1; 0 while its duration is unknown. */
val AudioState.progress: Float
    get() = if (duration > Duration.ZERO) (position / duration).toFloat() else 0f
