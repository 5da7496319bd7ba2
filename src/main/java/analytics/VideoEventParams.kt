/*
 * Builds the Bundle of player state that audio and video analytics events carry. The required
 * fields are always written, and the error and subtitle fields only when set. newSessionId gives a
 * fresh random id to pass as sessionId.
 */
package analytics

import android.os.Bundle
import java.util.UUID

/**
 * Player state sent with every audio and video event; null fields are left out of the bundle.
 */
data class VideoEventParams(
    val guid: String,
    val contentType: ContentType,
    val sessionId: String,
    val isCasting: Boolean,
    val playerIsWindow: Boolean = false,
    val volume: Double,
    val audioOutput: AudioRoute,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val showSubtitlesFlag: Boolean? = null,
) {
    /** Where the sound goes: the first route that VolumeObserver finds. */
    sealed class AudioRoute(val analyticsValue: String) {
        data object Speaker : AudioRoute("speaker")
        data object Headphones : AudioRoute("headphones")
        data object Cast : AudioRoute("cast")
        data object Hdmi : AudioRoute("hdmi")
        /**
         * This is a route without its own object, and its name is sent unchanged as the
         * audio_output value.
         */
        data class Named(val name: String) : AudioRoute(name)
    }

    /**
     * A false playerIsWindow or isCasting is still written, so these keys are present on every
     * event.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("video_guid", guid)
            // contentType is written through analyticsValue(), so for example PODCAST_EPISODE is
            // sent as "podcast_episode".
            putString("content_type", contentType.analyticsValue())
            putString("session_id", sessionId)
            putBoolean("is_casting", isCasting)
            putBoolean("player_is_window", playerIsWindow)
            putDouble("volume", volume)
            putString("audio_output", audioOutput.analyticsValue)
            errorCode?.let { putInt("error_code", it) }
            errorMessage?.let { putString("error_message", it) }
            showSubtitlesFlag?.let { putBoolean("show_subtitles", it) }
        }
    }

    companion object {
        /**
         * This is a random UUID string, and each call gives a new value.
         */
        fun newSessionId(): String = UUID.randomUUID().toString()
    }
}
