/*
 * Wraps an item view that must itself be a HybridView. On bind it loads item.hybrid.src into the
 * view and sizes it from the optional start height. reset() points the view at about:blank, and
 * setEventListener() keeps the listener and passes it on to the view.
 */
package app.timeline

import android.view.View
import android.view.ViewGroup
import app.events2.UiEvent
import app.ui.util.Dimensions
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.ui.base.hybridview.HybridView

class HybridViewHolder(itemView: View) : TimelineViewHolder<HybridItem>(itemView) {

    private val hybridView: HybridView = itemView as HybridView

    override fun bind(item: HybridItem) {
        hybridView.loadUrl(item.hybrid.src)
        // A start height of 200 becomes Dimensions.dpToPx(200), while a null start height falls
        // back to WRAP_CONTENT.
        hybridView.applyHeight(item.hybrid.startHeight?.let { Dimensions.dpToPx(it) } ?: ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun reset() {
        hybridView.loadUrl("about:blank")
        hybridView.destroyDrawingCache()
    }

    // -------------------------------------------------------------------------------------------
    // Event listener helpers
    // -------------------------------------------------------------------------------------------

    private object DefaultHybridListener : (UiEvent) -> Unit {
        override fun invoke(event: UiEvent) { /* no-op */ }
    }

    private var eventListener: (UiEvent) -> Unit = DefaultHybridListener

    fun setEventListener(value: (UiEvent) -> Unit) {
        eventListener = value
        hybridView.setEventListener(value)
    }
}
