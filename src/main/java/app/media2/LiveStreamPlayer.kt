/*
 * Wraps an ExoPlayer as the NowPlayingPlayer for the live video. setVideoUrl loads or clears the
 * media, and setPlaying starts or pauses playback while telling the output callback. A player
 * listener copies isPlaying into a StateFlow and whether a text track is selected into the
 * subtitle flag.
 */
package app.media2

import analytics.AudioOutputCallback
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import flags.FlagStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Plays the live video on [exoPlayer]; the output callback hears its analytics events and the flag
 * store keeps whether subtitles are showing.
 */
class LiveStreamPlayer(
    private val exoPlayer: ExoPlayer,
    private val audioOutputCallback: AudioOutputCallback,
    private val subtitleFlag: FlagStore,
) : NowPlayingPlayer {
    private val playing = MutableStateFlow(false)
    /**
     * setVideoUrl compares against this last url, so setting the same url again, or null twice,
     * does not reload or stop anything.
     */
    private var url: String? = null

    override val player: Player
        get() = exoPlayer

    init {
        // The analytics listener is attached once, here, for the whole life of this wrapper.
        exoPlayer.addAnalyticsListener(audioOutputCallback.state)
        exoPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing.value = isPlaying
            }

            override fun onTracksChanged(tracks: Tracks) {
                subtitleFlag.setEnabled(tracks.isTypeSelected(C.TRACK_TYPE_TEXT))
            }
        })
    }

    override fun setVideoUrl(url: String?) {
        if (url == this.url) return
        this.url = url
        if (url == null) {
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        } else {
            exoPlayer.setMediaItem(MediaItem.fromUri(url))
            exoPlayer.prepare()
        }
    }

    override fun setPlaying(playing: Boolean) {
        if (playing) {
            audioOutputCallback.onStart()
            // After a stop or an error the player is idle and must be prepared again before play
            // has any effect.
            if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
            exoPlayer.play()
        } else {
            exoPlayer.pause()
            // onStop comes after pause, in reverse order to onStart, which comes before play.
            audioOutputCallback.onStop()
        }
    }

    override fun observePlaying(): Flow<Boolean> = playing
}
