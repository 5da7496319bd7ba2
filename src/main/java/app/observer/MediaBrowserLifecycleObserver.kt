package app.observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import playback.session.MediaBrowserHolder

class MediaBrowserLifecycleObserver(
    private val mediaBrowserHolder: MediaBrowserHolder
) : DefaultLifecycleObserver {
    /**
     * This runs on every start of the owner, and the read result is discarded.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // The browser is read only for the holder's side effect.
        mediaBrowserHolder.connectedBrowser
    }

}
