package shared.common.util

import android.graphics.Rect
import android.view.MotionEvent

/** Whether the touch point of [event] lies inside this rect. */
fun Rect.contains(event: MotionEvent): Boolean = contains(event.x.toInt(), event.y.toInt())
