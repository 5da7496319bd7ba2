/*
 * Converts TrackEventRequest to and from JSON. It delegates eventName to a string adapter and
 * params to a generic map adapter. fromJson records each known key and skips any others. After the
 * object ends, fromJson requires both keys. toJson writes eventName and then params.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [TrackEventRequest].
 */
class TrackEventRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TrackEventRequest>() {
    /**
     * Index 0 is eventName and index 1 is params, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventName", "params")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventName")

    /**
     * Values typed Any go through Moshi's untyped reading, so in {"n":3} the value comes back as
     * the Double 3.0, and nested objects and arrays come back as maps and lists.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(),
            "params",
        )

    override fun fromJson(reader: JsonReader): TrackEventRequest {
        var eventName: String? = null
        var params: Map<String, Any>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "eventName", "eventName", reader,
                )

                // "params": null fails here, while an empty object {} is accepted as an empty map.
                1 -> params = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "params", "params", reader,
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object holding only eventName passes the loop and fails here on params.
        return TrackEventRequest(
            eventName = eventName ?: throw Util.missingProperty("eventName", "eventName", reader),
            params = params ?: throw Util.missingProperty("params", "params", reader),
        )
    }

    override fun toJson(writer: JsonWriter, request: TrackEventRequest?) {
        val v = request ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("eventName"); stringAdapter.toJson(writer, v.eventName)
        writer.name("params"); mapAdapter.toJson(writer, v.params)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TrackEventRequest)"
}
