/*
 * Recursively converts Kotlin values into kotlinx.serialization JSON elements.
 */
package be.pellatix.tracking.util

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Turns maps, lists and plain values of event parameters into JSON; other values become their text.
 */
object JsonConverter {
    /**
     * Maps and collections recurse, so nested values convert fully. For example, mapOf("a" to
     * listOf(1, true, null)) becomes {"a":[1,true,null]}. Map keys become their toString, so keys
     * 1 and "1" collide and the later entry wins.
     */
    fun toJsonElement(value: Any?): JsonElement = when (value) {
        // JsonElement is checked before Map, so an existing JsonObject passes through unchanged.
        // Anything not matched, such as an enum, becomes its string.
        null -> JsonNull
        is JsonElement -> value
        is Map<*, *> -> JsonObject(value.entries.associate { (key, item) -> key.toString() to toJsonElement(item) })
        is Iterable<*> -> JsonArray(value.map(::toJsonElement))
        is Array<*> -> JsonArray(value.map(::toJsonElement))
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
