package badge

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData

/** Whether the soft keyboard is shown over the screen. */
enum class UnreadBadge {
    OPEN,
    CLOSED
}

/** Follows the soft keyboard of [activity]'s window while observed. */
class UnreadBadgeLiveData(activity: Activity) : LiveData<UnreadBadge>() {
    private val content = activity.window.decorView
    private val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val shown = ViewCompat.getRootWindowInsets(content)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        val state = if (shown) UnreadBadge.OPEN else UnreadBadge.CLOSED
        if (value != state) value = state
    }

    override fun onActive() = content.viewTreeObserver.addOnGlobalLayoutListener(listener)

    override fun onInactive() = content.viewTreeObserver.removeOnGlobalLayoutListener(listener)
}
