/*
 * Lists the player's events as a closed set, each with a fixed string key; a few variants also
 * carry seek positions, a watched percentage or an error.
 */
package nl.teltetro.ui.player_view

/** Events emitted by the video player; [name] is the event key. */
sealed class VideoEvent(val name: String) {
    data object Started : VideoEvent("video_started")
    data object Ended : VideoEvent("video_ended")
    data object Heartbeat : VideoEvent("video_heartbeat")
    data object Seeking : VideoEvent("video_seeking")
    /**
     * Forward and backward seeks carry the same fields, so only the subclass and its key show the
     * direction.
     */
    data class SeekedForward(val seekStart: Int, val seekTime: Int) : VideoEvent("video_seeked_forward")
    data class SeekedBackward(val seekStart: Int, val seekTime: Int) : VideoEvent("video_seeked_backward")
    data object Pause : VideoEvent("video_pause")
    /**
     * The key includes the percentage, so Viewed(50) gives "video_viewed_50". The value is
     * private, so other code can read it only from the key.
     */
    data class Viewed(private val watchedUntilPercentage: Int) : VideoEvent("video_viewed_$watchedUntilPercentage")
    data object Stop : VideoEvent("video_stop")
    data object Play : VideoEvent("video_play")
    data object Resume : VideoEvent("video_resume")
    data object FullscreenChange : VideoEvent("video_fullscreen_change")
    data object VolumeChanged : VideoEvent("video_volume_changed")
    /**
     * Every error has the same key, and the cause is kept only in the error property.
     */
    data class Error(val error: Throwable) : VideoEvent("video_error")
    data object AdClicked : VideoEvent("video_ad_clicked")
    data object AdBreakStarted : VideoEvent("video_ad_break_started")
    data object AdBreakEnded : VideoEvent("video_ad_break_ended")
    data object AdStarted : VideoEvent("video_ad_started")
    data object AdCompleted : VideoEvent("video_ad_completed")
}
