package app.timeline

import app.mgp.MgpData
import mgp.PlayerBase
import app.ui.binding.TimelineItemMgpBinding
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.ui.mgp.MgpView

/**
 * bind does nothing here; the view gets data only through setMgpData, so without that call it
 * keeps its previous data.
 */
class MgpViewHolder(binding: TimelineItemMgpBinding) :
    TimelineViewHolder<MGPItem>(binding.root) {

    val mgpView: MgpView = binding.mgpView

    /** Allow binding MGP-specific data outside the main bind() call */
    fun setMgpData(mpgData: MgpData) {
        mgpView.mgpData = mpgData
    }

    /** Simple helper for attaching a click listener from outside the adapter */
    fun setClickListener(value: (PlayerBase) -> Unit) {
        // The listener is stored and passed on to mgpView; before this call the field holds a
        // no-op.
        clickListener = value
        mgpView.onClickListener = value
    }

    override fun bind(item: MGPItem) {
        // Nothing specific to do here – caller provides MGP data via setMgpData()
    }

    // -------------------------------------------------------------------------------------------
    // Event listener helpers
    // -------------------------------------------------------------------------------------------
    private object DefaultMgpListener : (PlayerBase) -> Unit {
        override fun invoke(event: PlayerBase) { /* no-op */ }
    }

    private var clickListener: (PlayerBase) -> Unit = DefaultMgpListener
}
