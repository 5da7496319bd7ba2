/*
 * Holds one media item's duration, current position and buffered position as Kotlin Durations
 * tagged with that item's id.
 */
package playback.state

import androidx.compose.runtime.Stable
import androidx.media3.common.C
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Duration defaults to Media3's C.TIME_UNSET read as milliseconds, so an unknown length is not the
 * same value as a zero one.
 */
@Stable
data class PlayerPositionInfo(
    val mediaItemId: String = "",
    val duration: Duration = C.TIME_UNSET.milliseconds,
    val currentPosition: Duration = Duration.ZERO,
    val bufferedPosition: Duration = Duration.ZERO
)
