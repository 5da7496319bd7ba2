/*
 * A layout holding the inflated offline notice, which slides in for a fixed time whenever the
 * device reports no network. While attached to a window it listens for connectivity-change
 * broadcasts. On detach it stops listening. The attach step also checks the current state once, so
 * a device that is already offline sees the notice without waiting for a broadcast.
 */
package nl.teltetro.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import be.joefm.app.R
import app.extensions.isNetworkConnected
import app.extensions.slideInTemporarily

class QOfflineToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.offline_toast, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // Registration happens on every attach, paired with the unregister in
        // onDetachedFromWindow, so the receiver lives only while the view is on screen.
        context.registerReceiver(networkReceiver, intentFilter)
        if (!context.isNetworkConnected()) {
            slideInTemporarily(OFFLINE_TOAST_DURATION)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            context.unregisterReceiver(networkReceiver)
        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Runs for each connectivity broadcast. Only a lost connection shows the notice; regaining it
     * does nothing here, and the notice goes away on its own timer.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!context.isNetworkConnected()) {
                slideInTemporarily(OFFLINE_TOAST_DURATION)
            }
        }
    }

    companion object {
        /**
         * The single duration passed to slideInTemporarily by both the attach check and the
         * receiver.
         */
        private const val OFFLINE_TOAST_DURATION = 5000L
    }
}
