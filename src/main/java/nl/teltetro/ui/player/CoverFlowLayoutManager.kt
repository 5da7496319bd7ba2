package nl.teltetro.ui.player

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.Dimensions
import app.ui.util.ScaleEvaluator
import be.joefm.app.R
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.min

/**
 * With the defaults, a child centred on width / 2 keeps scale 1, and one at least 0.85 × width / 2
 * away is scaled to 0.75.
 */
class CoverFlowLayoutManager(
        context: Context,
        reverseLayout: Boolean = false,
        private val shrinkAmount: Float = 0.25f,
        private val shrinkDistance: Float = 0.85f,
        private var centeredElevation: Int = Dimensions.dpToPx(6)
) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseLayout) {

    init {
        stackFromEnd = true
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Passing 0 reruns the child scaling right after super.onLayoutChildren, not only on later scrollHorizontallyBy calls.
        scrollHorizontallyBy(0, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val superConsumed: Int = super.scrollHorizontallyBy(dx, recycler, state)

        // Stops before modifyChildren when width is zero, where acceptableDistance would be 0 and
        // factor 0/0.
        if (width <= 0) {
            return superConsumed
        }

        modifyChildren()

        return superConsumed
    }

    private fun getTimeBadgeView(child: View): View? = child.findViewById<View>(R.id.nowPLayingTimeBadge)

    private fun getCoverArtView(child: View): View? = child.findViewById<View>(R.id.trackCoverArt)

    private fun modifyChildren() {
        val parentCenter = width / 2f
        val acceptableDistance = shrinkDistance * parentCenter
        val maxDiff = 1 - shrinkAmount

        for (viewIndex in 0 until childCount) {
            getChildAt(viewIndex)?.run {
                // Distance of the child's center from the container's center, capped at acceptableDistance
                val childCenter = (getDecoratedRight(this) + getDecoratedLeft(this)) / 2f
                val d = min(acceptableDistance, abs(parentCenter - childCenter)) //distance d comprises no negative numbers
                // Linear from 1 down to maxDiff, e.g. d = acceptableDistance / 2 gives 1 - 0.25 ×
                // 0.5 = 0.875.
                val factor = (maxDiff - 1) * (d - 0f) / (acceptableDistance - 0f) + 1

                scaleX = factor
                scaleY = factor

                val evaluated = ScaleEvaluator.evaluate(1f - shrinkAmount / 2, factor)

                /* cover art elevation ***********************************************************/
                getCoverArtView(this)?.let { view ->
                    ViewCompat.setElevation(view, centeredElevation * evaluated)
                }
                /* time badge ********************************************************************/
                getTimeBadgeView(this)?.let { view ->
                    view.alpha = evaluated
                }
            }
        }
    }
}
