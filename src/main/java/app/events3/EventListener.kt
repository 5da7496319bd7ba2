/*
 * Contract for a listener that can be started and then handed string events.
 */
package app.events3

interface EventListener {
    fun start()
    fun onEvent(event: String)
}
