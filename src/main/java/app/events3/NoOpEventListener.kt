/*
 * Listener whose start and event handlers both do nothing and return Unit.
 */
package app.events3

object NoOpEventListener : EventListener {
    override fun start() = Unit
    override fun onEvent(event: String) = Unit
}
