/*
 * Turns a single tap-up on the header into onImageClicked and returns true to mark the tap as
 * consumed.
 */
package detailheader

import android.view.GestureDetector
import android.view.MotionEvent
import nl.teltetro.ui.detail.DetailHeaderView

internal class TapGestureListener(private val view: DetailHeaderView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        view.onImageClicked()
        return true
    }
}
