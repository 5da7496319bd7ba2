/*
 * Turns the state of a stream into an Android Bundle for analytics. Each nullable field is written
 * under its "stream_" key only when it is set, while stream_type is always written.
 */
package analytics

import android.os.Bundle

/**
 * What is streamed: a live channel or an on-demand video; null fields are left out of the bundle.
 */
data class StreamEventParams(
    val channelId: String? = null,
    val mediaId: String? = null,
    val streamId: String? = null,
    val shareUrl: String? = null,
    val duration: Long? = null,
    val position: Int? = null,
    val seekType: Int? = null,
    val seekPoint: Int? = null,
    val publishedAt: Long? = null,
    val streamType: StreamType,
) {
    /**
     * toBundle lowercases the name to get the stream_type value, so LIVE gives "live" and ONDEMAND
     * gives "ondemand".
     */
    enum class StreamType { LIVE, ONDEMAND }

    fun toBundle(): Bundle {
        return Bundle().apply {
            channelId?.let { putString("stream_channel_id", it) }
            mediaId?.let { putString("stream_media_id", it) }
            streamId?.let { putString("stream_id", it) }
            shareUrl?.let { putString("stream_share_url", it) }
            duration?.let { putLong("stream_duration", it) }
            position?.let { putInt("stream_position", it) }
            seekType?.let { putInt("stream_seek_type", it) }
            seekPoint?.let { putInt("stream_seek_point", it) }
            publishedAt?.let { putLong("stream_published_at", it) }
            // This key is always written because streamType has no default and cannot be null.
            putString("stream_type", streamType.name.lowercase())
        }
    }
}
