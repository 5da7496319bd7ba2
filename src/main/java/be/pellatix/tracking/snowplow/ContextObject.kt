/*
 * Serializable pairing of a schema string with arbitrary JSON data.
 */
package be.pellatix.tracking.snowplow

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ContextObject(
    val schema: String,
    val data: JsonElement
)
