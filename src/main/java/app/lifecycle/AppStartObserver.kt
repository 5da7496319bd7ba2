/*
 * Forwards each start event of the observed lifecycle owner to the shared AppLifecycleTracker
 * instance through onAppStart.
 */
package app.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import lifecycle.AppLifecycleTracker

class AppStartObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        AppLifecycleTracker.getInstance().onAppStart()
    }
}
