/*
 * A NestedScrollView whose touch scrolling can be switched off and which drops most child focus
 * requests. When scrollEnabled is false, both touch handlers return false, so gestures are neither
 * intercepted nor consumed here and scrolling by touch stops.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.core.widget.NestedScrollView

class QNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    var scrollEnabled = true

    /**
     * When true, focus requests from WebView and EditText children are passed on;
     * all other child focus requests are always ignored.
     */
    var canRegainFocus = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) super.onTouchEvent(ev) else false
    }

    /**
     * A dropped request skips the base class's handling of the newly focused view, such as
     * scrolling it into view.
     */
    override fun requestChildFocus(child: View, focused: View) {
        if (canRegainFocus && (focused is WebView || focused is EditText)) {
            super.requestChildFocus(child, focused)
        }
    }
}
