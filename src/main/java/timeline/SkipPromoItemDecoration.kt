package timeline

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import nl.teltetro.ui.mgp.MgpView
import nl.teltetro.ui.offer.OfferView
import nl.teltetro.ui.poll.PollView

/**
 * Extension of `DividerItemDecoration` that adds no divider offsets for [OfferView], [MgpView] and [PollView] items.
 */
class SkipPromoItemDecoration(context: Context) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

    /**
     * RecyclerView zeroes outRect before this call, so skipping super leaves these items with no
     * divider space.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // No offsets for OfferView, MgpView or PollView items
        when (view) {
            is OfferView,
            is MgpView,
            is PollView -> Unit
            else -> super.getItemOffsets(outRect, view, parent, state)
        }
    }

}
