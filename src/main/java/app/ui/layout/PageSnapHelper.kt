package app.ui.layout

import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper

class PageSnapHelper : LinearSnapHelper() {
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null
    private var useDefaultSnap = true
    private var lastScrollTime = 0L

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        // Ignore snap requests arriving within 500 ms of the previous one
        if (lastScrollTime > SystemClock.uptimeMillis() - 500) return intArrayOf(0, 0)
        // Recorded before the path is chosen, so the 500 ms guard applies to the default and the
        // custom path alike.
        lastScrollTime = SystemClock.uptimeMillis()
        // useDefaultSnap is whatever the latest findSnapView call or calculateSnapDistance set, so the
        // result depends on that call order.
        if (useDefaultSnap) return super.calculateDistanceToFinalSnap(layoutManager, targetView)

        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager))
        } else out[0] = 0

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager))
        } else out[1] = 0

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val centerView = when (layoutManager) {
            is LinearLayoutManager -> {
                if (layoutManager.canScrollHorizontally()) findCenterViewLinear(layoutManager, getHorizontalHelper(layoutManager))
                else findCenterViewLinear(layoutManager, getVerticalHelper(layoutManager))
            }
            else -> super.findSnapView(layoutManager)
        }

        useDefaultSnap = false
        centerView?.let {
            val position = layoutManager.getPosition(it)
            // Stays false when no center view was found; otherwise true only for a position in 1
            // until itemCount, e.g. 0 or itemCount keeps the custom path.
            useDefaultSnap = position in 1 until layoutManager.itemCount
        }
        return if (useDefaultSnap) super.findSnapView(layoutManager)
        else centerView
    }

    fun calculateSnapDistance(layoutManager: RecyclerView.LayoutManager, targetView: View, performLinear: Boolean): IntArray {
        useDefaultSnap = performLinear
        lastScrollTime = 0L
        // With lastScrollTime at 0 the 500 ms guard returns early only during the first 500 ms of
        // uptime; a null from super becomes {0, 0}.
        return calculateDistanceToFinalSnap(layoutManager, targetView) ?: intArrayOf(0, 0)
    }


    fun findCenterViewLinear(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
            // True when the last item is fully visible, which makes the result null.
            val isLastItemFullyVisible = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            return if (firstVisibleIndex == RecyclerView.NO_POSITION || isLastItemFullyVisible) null
            else {
                val firstView = layoutManager.findViewByPosition(firstVisibleIndex)
                // firstView is kept only when getDecoratedEnd is positive and at least half of getDecoratedMeasurement; otherwise
                // the next index is used.
                if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2 && helper.getDecoratedEnd(firstView) > 0) firstView
                else {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) layoutManager.findViewByPosition(firstVisibleIndex + 1)
                    else null
                }
            }
        } else {
            return super.findSnapView(layoutManager)
        }
    }

    fun distanceToCenter(targetView: View, helper: OrientationHelper): Int {
        // e.g. getDecoratedStart of 540 and startAfterPadding of 500 give 40.
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Created from the first layoutManager passed and reused afterwards, even if a different
        // one is passed later.
        val mHorizontalHelper = horizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager)
        horizontalHelper = mHorizontalHelper
        return mHorizontalHelper
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val mVerticalHelper = verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager)
        verticalHelper = mVerticalHelper
        return mVerticalHelper
    }

}
