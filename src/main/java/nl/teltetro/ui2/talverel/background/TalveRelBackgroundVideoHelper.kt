/*
 * Preloads a channel's background video by enqueuing a worker for it and queueing a Coil request
 * that decodes the video's first frame. preload returns without doing anything when the URL is
 * null. The companion's request builder is shared with the player's preview lookup.
 */
package nl.teltetro.ui2.talverel.background

import android.content.Context
import androidx.work.WorkManager
import coil.ImageLoader
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMillis

class TalveRelBackgroundVideoHelper(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val workManager: WorkManager,
) {

    suspend fun preload(channelId: String, videoUrl: String?) {
        videoUrl ?: return

        TalveRelBackgroundVideoWorker.enqueue(
            channelId = channelId,
            videoUrl = videoUrl,
            workManager = workManager,
        )

        loadPreviewImage(videoUrl)
    }

    fun loadPreviewImage(videoUrl: String) {
        // Coil's enqueue returns at once and the result is not awaited.
        imageLoader.enqueue(buildImageRequest(context, videoUrl))
    }

    companion object {
        // Decodes the first frame of the video as the preview image.
        fun buildImageRequest(context: Context, videoUrl: String): ImageRequest = ImageRequest.Builder(context)
            .decoderFactory(VideoFrameDecoder.Factory())
            .data(videoUrl)
            .videoFrameMillis(0L)
            .build()
    }
}
