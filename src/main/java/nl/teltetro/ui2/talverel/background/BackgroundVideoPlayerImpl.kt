/*
 * Plays a background video through the supplied ExoPlayer and fetches a still preview frame
 * through Coil. loadVideo sets the media item, enables autoplay, prepares, and then suspends in
 * awaitFirstFrame until an analytics listener reports the first rendered frame. getPreviewFrame
 * builds its request with the helper's buildImageRequest, so it matches the preview image the
 * helper queues. isPlaying, stop and release delegate straight to the player.
 */
package nl.teltetro.ui2.talverel.background

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.media3.common.MediaItem
import coil.ImageLoader
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import kotlin.coroutines.resume
import app.background.BackgroundPlayer

class BackgroundVideoPlayerImpl(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val exoPlayer: ExoPlayer,
) : BackgroundPlayer {

    override fun getExoPlayer(): ExoPlayer = exoPlayer

    override suspend fun loadVideo(url: String) {
        with(getExoPlayer()) {
            setMediaItem(MediaItem.fromUri(url))
            // Setting playWhenReady before prepare makes playback start as soon as the player is
            // ready, so a first frame can render.
            playWhenReady = true
            prepare()
            awaitFirstFrame(this)
        }
    }

    override suspend fun getPreviewFrame(url: String): Drawable? {
        val request = TalveRelBackgroundVideoHelper.buildImageRequest(context, url)
        // Coil's execute reports failure as an error result instead of throwing, so a failed
        // decode yields a null drawable.
        return imageLoader.execute(request).drawable
    }

    override fun isPlaying(): Boolean = getExoPlayer().isPlaying

    override fun stop() {
        getExoPlayer().stop()
    }

    override fun release() {
        getExoPlayer().release()
    }

    // Suspends until the player has rendered its first video frame.
    suspend fun awaitFirstFrame(player: ExoPlayer) = suspendCancellableCoroutine<Unit> { cont ->
        val listener = object : AnalyticsListener {
            override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
                // Removing the listener before resuming keeps a later first-frame event from
                // resuming the continuation a second time.
                player.removeAnalyticsListener(this)
                cont.resume(Unit)
            }
        }
        player.addAnalyticsListener(listener)
        // If the waiting coroutine is cancelled, the listener is detached so it does not stay on
        // the player.
        cont.invokeOnCancellation { player.removeAnalyticsListener(listener) }
    }
}
