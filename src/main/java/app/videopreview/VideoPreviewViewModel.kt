package app.videopreview

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.player2.VideoPlayerControls
import data.VideoPlayerManager
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.flow.map
import app.media2.duration

class VideoPreviewViewModel(val player: ExoPlayer) : ViewModel(), VideoPlayerControls {

    override val playerManager: VideoPlayerManager = VideoPlayerManager(player, viewModelScope)

    override fun onCleared() {
        super.onCleared()
        playerManager.release()
    }

    /**
     * Emits the playback position at each state in whole milliseconds, truncated to Int; the activity shows it
     * as seek bar progress.
     */
    fun getProgress(): LiveData<Int> = playerManager.stateFlow.map {
        player.currentPosition.toInt()
    }.asLiveData()
}
