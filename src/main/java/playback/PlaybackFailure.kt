/*
 * Closed set of playback failures: a general exception, a media3 PlaybackException, or a case with
 * no data.
 */
package playback

import androidx.media3.common.PlaybackException

sealed class PlaybackFailure {
    data class PlayerError(var exception: Exception) : PlaybackFailure()
    data class PlaybackError(val exception: PlaybackException) : PlaybackFailure()
    object ForegroundServiceNotAllowed : PlaybackFailure()
}
