package nl.teltetro.ui.base.web

import nl.teltetro.data.hybrid.HybridEvent

/**
 * Forwards every hybrid event unchanged to the fragment on the calling thread.
 */
class HybridEventHandler(private val receiver: QWebFragment) : Function1<HybridEvent, Unit> {
    private fun handleEvent(event: HybridEvent) {
        receiver.handleHybridEvent(event)
    }

    override fun invoke(p1: HybridEvent) = handleEvent(p1)
}
