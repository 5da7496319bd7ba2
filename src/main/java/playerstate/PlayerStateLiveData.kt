/*
 * Reports whether the soft keyboard is showing over an activity, as DrawerState OPEN or CLOSED.
 * While the data has observers, a global layout listener on the decor view re-reads the window
 * insets after every layout.
 */
package playerstate

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import app.drawer.DrawerState

/**
 * OPEN while the soft keyboard shows over [activity], CLOSED otherwise; follows the window's
 * layout while observed.
 */
class PlayerStateLiveData(private val activity: Activity) : LiveData<DrawerState>() {

    /**
     * Keyboard changes cause a global layout, and so do many other things; update filters out the
     * ones that change nothing.
     */
    private val listener = ViewTreeObserver.OnGlobalLayoutListener { update() }

    private fun update() {
        // When there are no insets yet, the keyboard counts as hidden.
        val shown = ViewCompat.getRootWindowInsets(activity.window.decorView)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        val state = if (shown) DrawerState.OPEN else DrawerState.CLOSED
        // Setting the value only when it changes keeps observers from seeing the same state twice.
        if (value != state) value = state
    }

    override fun onActive() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Reading once on activation gives a new observer the current state without waiting for a
        // layout.
        update()
    }

    override fun onInactive() {
        // Once the last observer goes, the listener is removed, so the activity's view tree holds
        // no reference to this object.
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
