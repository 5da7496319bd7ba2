package app.media2

import androidx.media3.common.Player
import kotlinx.coroutines.flow.Flow

/** The one player of the channel's live video, shared by the maxi player and the full-screen screen. */
interface NowPlayingPlayer {
    val player: Player

    /** Sets the live video to play; null clears it. */
    fun setVideoUrl(url: String?)

    fun setPlaying(playing: Boolean)

    fun observePlaying(): Flow<Boolean>
}
