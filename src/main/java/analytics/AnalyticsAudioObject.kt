/*
 * Holds the details of one audio playback and turns them into an Android Bundle of analytics
 * parameters. toBundle always writes the selector code, the title and the content type. It writes
 * every nullable field only when that field is non-null.
 */
package analytics

import android.os.Bundle

data class AnalyticsAudioObject(
    val streamUrl: String,
    val selectorCode: String,
    val trackTitle: String,
    val contentType: ContentType = ContentType.AUDIO,
    val artistName: String?,
    val artistId: Int?,
    val radioStation: String? = "sample_radio",
    val channelTitle: String?,
    val programTitle: String? = null
) {
    fun toBundle(): Bundle {
        return Bundle().apply {
            // Stream URLs longer than 100 characters are left out
            if (streamUrl.length <= 100) {
                putString("audio_stream_url", streamUrl)
            }
            putString("audio_selector_code", selectorCode)
            putString("audio_track_title", trackTitle)
            // The Bundle stores the text from analyticsValue(), not the enum itself.
            putString("content_type", contentType.analyticsValue())
            artistName?.let { putString("audio_artist_name", it) }
            artistId?.let { putInt("audio_artist_id", it) }
            // radioStation has a default value, so this key is written unless null is passed
            // explicitly.
            radioStation?.let { putString("audio_radio_station", it) }
            channelTitle?.let { putString("audio_radio_channel", it) }
            programTitle?.let { putString("audio_program_title", it) }
        }
    }

    companion object
}
