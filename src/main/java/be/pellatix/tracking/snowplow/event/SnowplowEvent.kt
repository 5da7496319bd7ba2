/*
 * Models tracker events as data classes that share a base. The base exposes a method name, a data
 * map and context strings, and each subtype supplies its own method name as a default.
 */
package be.pellatix.tracking.snowplow.event

/**
 * An event for the Snowplow tracker: the method that made it, its data, and its contexts as JSON
 * strings holding schema and data.
 */
abstract class SnowplowEvent {
    /**
     * Names the tracker call meant to handle the event. It is a constructor parameter, so a caller
     * can pass a name other than the default.
     */
    abstract val method: String
    abstract val data: Map<String, Any>
    abstract val contexts: List<String>
}

/**
 * Screen view identified by name and an optional type; data and contexts start empty.
 */
data class ScreenViewEvent(
    val name: String,
    val type: String?,
    override val data: Map<String, Any> = emptyMap(),
    override val contexts: List<String> = emptyList(),
    override val method: String = "screenView",
) : SnowplowEvent()

/**
 * The structured fields category, action, label, property and value have their own properties.
 * data stays empty unless the caller passes it.
 */
data class PageViewEvent(
    val category: String,
    val action: String,
    val label: String? = null,
    val property: String? = null,
    val value: Double? = null,
    val userContext: Map<String, Any> = emptyMap(),
    override val data: Map<String, Any> = emptyMap(),
    override val contexts: List<String> = emptyList(),
    override val method: String = "pageView",
) : SnowplowEvent()

/**
 * data defaults to the same map instance as payload, so reading either one gives the schema's
 * fields.
 */
data class SelfDescribingEvent(
    val schema: String,
    val payload: Map<String, Any>,
    override val data: Map<String, Any> = payload,
    override val contexts: List<String> = emptyList(),
    override val method: String = "selfDescribing",
) : SnowplowEvent()

/**
 * url is required and referrer is optional.
 */
data class DeepLinkEvent(
    val url: String,
    val referrer: String? = null,
    override val data: Map<String, Any> = emptyMap(),
    override val contexts: List<String> = emptyList(),
    override val method: String = "deepLink",
) : SnowplowEvent()
