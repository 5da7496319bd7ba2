package app.observer

import androidx.media3.session.MediaBrowser

/** Follows the player behind the connected browser and mirrors it into the player states. */
interface PlayerStateObserver {
    fun onMediaBrowserChanged(newMediaBrowser: MediaBrowser?)
}
