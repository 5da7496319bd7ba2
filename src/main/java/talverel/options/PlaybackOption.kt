package talverel.options

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import be.joefm.app.R

/**
 * One button of the maxi player's options bar: its icon and label. Cast draws the media route
 * button instead of its icon.
 */
enum class PlaybackOption(@DrawableRes val icon: Int, @StringRes val label: Int, val isCast: Boolean = false) {
    WatchLive(R.drawable.icon_videos, R.string.view_live_video),
    ListenLive(R.drawable.ic_play_audio_button, R.string.listen_live_audio),
    Playlist(R.drawable.ic_ondemand, R.string.playlist),
    Cast(0, R.string.cast, isCast = true)
}
