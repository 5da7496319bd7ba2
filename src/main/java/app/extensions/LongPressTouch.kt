/*
 * Turns touch events into callbacks. A press held 300 ms fires onLongClick, and lifting then fires
 * onLongRelease instead of onClick.
 */
package app.extensions

import android.view.MotionEvent
import android.view.View

fun View.setOnLongPressListener(
    onDown: (() -> Unit)?, onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    onLongRelease: (() -> Unit)?,
) {
    val view = this
    // Shared by the runnable and the listener; it is reset whenever a long press ends.
    var longClicked = false
    val longPressRunnable = Runnable {
        longClicked = true
        onLongClick?.invoke()
    }

    // Returning true on down keeps later events in this gesture coming here, and takes the place
    // of normal click handling.
    view.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onDown?.invoke()
                view.postDelayed(longPressRunnable, 300)
                true
            }
            MotionEvent.ACTION_UP -> {
                view.removeCallbacks(longPressRunnable)

                if (longClicked) {
                    onLongRelease?.invoke()
                    longClicked = false
                } else {
                    onClick?.invoke()
                }

                true
            }
            // A cancelled gesture never fires onClick; it only ends a long press that already
            // started.
            MotionEvent.ACTION_CANCEL -> {
                view.removeCallbacks(longPressRunnable)

                if (longClicked) {
                    onLongRelease?.invoke()
                    longClicked = false
                }

                true
            }
            else -> false
        }
    }
}
