/*
 * Wraps QWebFragment's handleHybridEvent as a function value, so each UI event is forwarded to
 * that fragment.
 */
package nl.teltetro.ui.base.web

import app.events2.UiEvent as HybridEvent

class HybridEventHandler(private val receiver: QWebFragment) : Function1<HybridEvent, Unit> {
    private fun handleEvent(event: HybridEvent) {
        receiver.handleHybridEvent(event)
    }

    override fun invoke(p1: HybridEvent) = handleEvent(p1)
}
