/*
 * Gives each failure a short text: a fixed label for ForegroundServiceNotAllowed, otherwise the
 * exception message or an empty string if it is null.
 */
package playback

/**
 * The when is exhaustive over the sealed class, so a new PlaybackFailure subtype needs a branch
 * here.
 */
val PlaybackFailure.shortMessage: String
    get() = when (this) {
        PlaybackFailure.ForegroundServiceNotAllowed ->
            "ForegroundServiceStartNotAllowed"

        is PlaybackFailure.PlayerError ->
            exception.message ?: ""

        is PlaybackFailure.PlaybackError ->
            exception.message ?: ""
    }
