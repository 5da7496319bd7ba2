package playback.session

import android.content.ComponentName
import android.content.Context
import android.util.Log
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.service.MediaService

/**
 * Holds a reference to an open MediaBrowser.
 * Can be shared between components
 */
class MediaBrowserHolder(
    private val scope: CoroutineScope,
    private val context: Context
) {
    /**
     * Receives null when the browser disconnects or connecting fails.
     */
    fun interface ConnectionListener {
        fun onConnected(browser: MediaBrowser?)
    }

    /** All the listeners currently waiting for the browser. */
    private var listeners = mutableSetOf<ConnectionListener>()

    private var browser: MediaBrowser? = null

    /** The callback for disconnected state */
    private val callback = object : MediaBrowser.Listener {
        override fun onDisconnected(controller: MediaController) {
            super.onDisconnected(controller)
            Log.i(TAG, "MediaBrowser disconnected")
            // Clears the browser and tells listeners null. It does not start a new connection by
            // itself.
            setBrowser(null)
        }
    }

    private var connectJob: Job? = null

    /**
     * Connecting starts as soon as the holder is created.
     */
    init {
        connect()
    }

    /** Add a listener for notifying when a MediaBrowser is available. */
    fun addListener(listener: ConnectionListener) {
        listeners.add(listener)
        // Notify the new listener of the current browser, which may be null
        listener.onConnected(browser)
    }

    /**
     * Get the current media browser. Starts connecting if it is not connected.
     */
    val connectedBrowser: MediaBrowser? get() {
        val current = browser
        // Also true when there is no browser at all. The call does not wait, so the connected
        // browser reaches callers through the listeners.
        if (current?.isConnected != true) {
            connect()
        }
        return current
    }

    private fun notifyListeners(browser: MediaBrowser?) {
        listeners.forEach { listener ->
            listener.onConnected(browser)
        }
    }

    private fun setBrowser(browser: MediaBrowser?) {
        this.browser = browser
        notifyListeners(browser)
    }

    /**
     * Starts the asynchronous connection with the [androidx.media3.session.MediaSession] if not started already.
     */
    fun connect() {
        // While an attempt is still running, further calls reuse it, so only one connection
        // attempt runs at a time.
        if (connectJob?.isActive == true) return
        val sessionToken = SessionToken(context, ComponentName(context, MediaService::class.java))
        connectJob = scope.launch {
            val newController = try {
                Log.d(TAG, "Connecting MediaBrowser")
                MediaBrowser.Builder(context, sessionToken)
                    .setListener(callback)
                    .buildAsync()
                    .await()
            } catch (e: SecurityException) {
                // await() throws the future's own failure (a rejected connection), not an ExecutionException.
                Log.e(TAG, "Connecting MediaBrowser failed", e)
                null
            }
            setBrowser(newController)
        }
    }

    companion object {
        private const val TAG = "MediaBrowserHolder"
    }
}
