/*
 * Hosts an offer view in the timeline without reading anything from the bound item. Each setter
 * stores its value and forwards it to offerView, so the caller must call setOffer and the callback
 * setters whenever the holder is created or reused.
 */
package app.timeline

import app.offer.OfferData
import nl.teltetro.data.timeline.TimelineItem
import app.ui.binding.TimelineOfferBinding

class OfferTimelineHolder(
    binding: TimelineOfferBinding
) : TimelineViewHolder<TimelineItem>(binding.root) {

    val offerView = binding.offer

    /**
     * The callbacks start as no-op objects, so none of these fields is ever null before a setter
     * runs.
     */
    private var onOfferSubscribe: (OfferData) -> Unit = OfferSubscribeNoOp
    private var onActionLinkClick: (String) -> Unit = ActionLinkNoOp
    private var offer: OfferData? = null
    private var onLogin: () -> Unit = LoginNoOp

    fun setOffer(value: OfferData?) {
        offer = value
        offerView.offer = value
    }

    fun setOnActionLinkClick(value: (String) -> Unit) {
        onActionLinkClick = value
        offerView.onActionLinkClick = value
    }

    fun setOnLogin(value: () -> Unit) {
        onLogin = value
        offerView.onLogin = value
    }

    fun setOnOfferSubscribe(value: (OfferData) -> Unit) {
        onOfferSubscribe = value
        offerView.onOfferSubscribe = value
    }

    override fun bind(item: TimelineItem) {
        // Nothing to bind from the item; the offer is set through setOffer
    }

    private object OfferSubscribeNoOp: (OfferData) -> Unit {
        override fun invoke(p1: OfferData) = Unit

    }

    private object ActionLinkNoOp: (String) -> Unit {
        override fun invoke(p1: String) = Unit
    }

    private object LoginNoOp: () -> Unit {
        override fun invoke() = Unit
    }
}
