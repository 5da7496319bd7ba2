/*
 * Four kinds of tracking event, each holding only a parameter map; the sealed hierarchy lets a
 * when over events be checked for exhaustiveness.
 */
package be.pellatix.tracking.base.model

sealed class TrackingEvent {
    abstract val parameters: Map<String, Any>

    data class PageView(override val parameters: Map<String, Any>) : TrackingEvent()

    data class Structured(override val parameters: Map<String, Any>) : TrackingEvent()

    data class Unstructured(override val parameters: Map<String, Any>) : TrackingEvent()

    data class DeepLink(override val parameters: Map<String, Any>) : TrackingEvent()
}
