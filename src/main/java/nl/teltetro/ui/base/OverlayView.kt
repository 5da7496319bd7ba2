package nl.teltetro.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A view laid over other content that shows and hides itself and hands its touches to the
 * gesture listener of the subclass.
 */
abstract class OverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val gestureDetector by lazy { GestureDetector(context, getGestureListener()) }

    abstract fun getGestureListener(): GestureDetector.OnGestureListener

    abstract fun show(animate: Boolean)

    abstract fun hide(animate: Boolean, endAction: (() -> Unit)? = null)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // The down event is taken, so the rest of the gesture reaches the detector.
        return handled || event.actionMasked == MotionEvent.ACTION_DOWN
    }
}
