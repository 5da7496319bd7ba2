package app.background

import android.graphics.drawable.Drawable
import androidx.media3.exoplayer.ExoPlayer

/** The muted, looping video behind the maxi player, with a still of its first frame to cover a switch. */
interface BackgroundPlayer {
    fun getExoPlayer(): ExoPlayer

    /** Plays the video and returns once its first frame is shown. */
    suspend fun loadVideo(url: String)

    suspend fun getPreviewFrame(url: String): Drawable?

    fun isPlaying(): Boolean

    fun stop()

    fun release()
}
