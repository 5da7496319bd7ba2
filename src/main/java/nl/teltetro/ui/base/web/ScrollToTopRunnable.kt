/*
 * Task that animates the fragment's WebView back to the top over 500 ms by driving its scrollY
 * property from the current position down to zero.
 */
package nl.teltetro.ui.base.web

import android.animation.ObjectAnimator
import androidx.lifecycle.Lifecycle

class ScrollToTopRunnable(private val lifecycle: Lifecycle, private val fragment: QWebFragment) : Runnable {
    override fun run() {
        // Only animate while the fragment is at least started
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // The binding is read when the task runs, not when it is created.
            ObjectAnimator.ofInt(
                fragment.binding().webView, "scrollY",
                fragment.binding().webView.scrollY, 0
            ).setDuration(500).start()
        }
    }
}
