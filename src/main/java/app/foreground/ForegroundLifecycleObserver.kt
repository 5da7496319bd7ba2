/*
 * Connects a lifecycle owner to a ForegroundStateTracker, marking the tracker true when the owner
 * starts and false when it stops, so the tracker's flows follow the owner's started state.
 */
package app.foreground

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ForegroundLifecycleObserver(
    private val foregroundState: ForegroundStateTracker
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        foregroundState.setForegroundState(true)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        foregroundState.setForegroundState(false)
    }
}
