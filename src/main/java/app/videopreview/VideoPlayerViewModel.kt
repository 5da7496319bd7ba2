/*
 * Holds an ExoPlayer and a VideoPlayerManager built from it and viewModelScope; clearing the
 * ViewModel releases the manager before the superclass cleanup runs.
 */
package app.videopreview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player2.VideoPlayerControls
import data.VideoPlayerManager
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerViewModel(val player: ExoPlayer) : ViewModel(), VideoPlayerControls {

    override val playerManager: VideoPlayerManager = VideoPlayerManager(player, viewModelScope)

    override fun onCleared() {
        playerManager.release()
        super.onCleared()
    }
}
