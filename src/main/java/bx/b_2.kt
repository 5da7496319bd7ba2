package bx

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData

/** The app-wide watcher of the soft keyboard (AppModules' ScopeModule binds one). */
class b_2 {

    /** OPEN while the activity's keyboard shows, CLOSED otherwise; it follows the activity's layouts while observed. */
    fun keyboardState(activity: Activity): LiveData<KeyboardState> = object : LiveData<KeyboardState>() {
        private val root = activity.window.decorView
        private val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val open = ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime()) == true
            val state = if (open) KeyboardState.OPEN else KeyboardState.CLOSED
            if (value != state) value = state
        }

        override fun onActive() = root.viewTreeObserver.addOnGlobalLayoutListener(listener)

        override fun onInactive() = root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
