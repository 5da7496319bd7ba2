package app.player2

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.media3.common.MediaItem
import data.AudioState
import data.VideoPlayerManager

/**
 * The controls a video screen's ViewModel gives its activity, carried out by its [playerManager].
 */
interface VideoPlayerControls {
    val playerManager: VideoPlayerManager

    /** Loads the video at [uri] from its start and plays it. */
    fun playVideo(uri: Uri) {
        playerManager.loadItem(MediaItem.fromUri(uri))
        playerManager.play()
    }

    fun play() = playerManager.play()

    fun pause() = playerManager.pause()

    fun stop() = playerManager.stop()

    fun seekTo(positionMs: Long) = playerManager.seekTo(positionMs)

    fun observeStateLiveData(): LiveData<AudioState> = playerManager.stateFlow.asLiveData()
}
