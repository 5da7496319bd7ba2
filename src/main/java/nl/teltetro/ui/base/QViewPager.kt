/*
 * A ViewPager whose swiping can be switched off: while userInputEnabled is false, both touch hooks
 * return false without calling the superclass, so no drag or page change starts.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class QViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var userInputEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent) =
        userInputEnabled && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent) =
        userInputEnabled && super.onTouchEvent(event)
}
