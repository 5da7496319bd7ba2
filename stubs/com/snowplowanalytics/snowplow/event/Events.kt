// Stand-in for the Snowplow v2+ event classes (AbstractEvent, Structured, ScreenView, SelfDescribing, DeepLinkReceived; not served here).
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.util.UUID

abstract class AbstractEvent {
    val entities = mutableListOf<SelfDescribingJson>()
    fun entities(entities: List<SelfDescribingJson>) = apply { this.entities.addAll(entities) }
}

data class Structured(val category: String, val action: String) : AbstractEvent() {
    var label: String? = null
    var property: String? = null
    var value: Double? = null
    fun label(label: String?) = apply { this.label = label }
    fun property(property: String?) = apply { this.property = property }
    fun value(value: Double?) = apply { this.value = value }
}

/**
 * The id stays null when none is given; the library's ScreenView makes a random one itself.
 */
data class ScreenView(val name: String, val id: UUID? = null) : AbstractEvent() {
    var type: String? = null
    fun type(type: String?) = apply { this.type = type }
}

data class SelfDescribing(val eventData: SelfDescribingJson) : AbstractEvent() {
    constructor(schema: String, data: Any?) : this(SelfDescribingJson(schema, data))
}

data class DeepLinkReceived(val url: String) : AbstractEvent() {
    var referrer: String? = null
    fun referrer(referrer: String?) = apply { this.referrer = referrer }
}
