/*
 * Converts context parameters into JSON text, and converts an event's context strings into
 * Snowplow SelfDescribingJson entities. Both paths fall back to SnowplowErrorBuilder. A missing
 * schema or empty data gives a context under the error schema. A context string that cannot be
 * parsed gives a JSON parsing error entity that carries the event's method and data.
 */
package be.pellatix.tracking.snowplow

import be.pellatix.tracking.snowplow.event.SnowplowEvent
import be.pellatix.tracking.util.JsonConverter
import kotlinx.serialization.json.Json
import org.json.JSONObject
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

class SnowplowContextConverter(
    private val snowplowErrorBuilder: SnowplowErrorBuilder
) {

    fun toJson(parameters: Map<String, Any>): String {
        val data = parameters.filterKeys { it != "schema" }.toMutableMap()
        val schema = parameters["schema"] as? String
        // Example: a map holding only "schema" leaves data empty, so the whole map, schema key
        // included, is wrapped under the error schema instead.
        val context = if (schema.isNullOrEmpty() || data.isEmpty()) {
            snowplowErrorBuilder.buildContext(parameters)
        } else {
            ContextObject(schema = schema, data = JsonConverter.toJsonElement(data))
        }
        return Json.encodeToString(ContextObject.serializer(), context)
    }

    fun toContexts(snowplowEvent: SnowplowEvent): List<SelfDescribingJson> {
        return snowplowEvent.contexts.map {
            try {
                // Each string must be a JSON object with a string "schema" and a "data" key;
                // otherwise the catch below replaces just that entry, so the result has one entity
                // per input context.
                val contextData = JSONObject(it)
                SelfDescribingJson(
                    contextData.getString("schema"),
                    contextData["data"]
                )
            } catch (e: Exception) {
                // The error carries the whole event's method and data, not the failing context
                // string.
                val error = snowplowErrorBuilder.buildError(
                    SnowplowErrorBuilder.ErrorType.JsonParsingErrorType,
                    snowplowEvent.method,
                    snowplowEvent.data,
                )
                SelfDescribingJson(error.getSchema(), error.getMessage())
            }
        }
    }

}
