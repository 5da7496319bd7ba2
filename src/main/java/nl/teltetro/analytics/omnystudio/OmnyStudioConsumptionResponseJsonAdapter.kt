/*
 * Moshi JSON adapter for OmnyStudioConsumptionResponse, mapping its three properties to the keys
 * Source, Events and Completed. The constructor creates the per-type delegate adapters once from
 * the Moshi instance. fromJson reads keys in any order into nullable locals and builds the object
 * only after the closing brace. toJson writes the keys in a fixed order.
 */
package nl.teltetro.analytics.omnystudio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OmnyStudioConsumptionResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OmnyStudioConsumptionResponse>() {
    /**
     * Index order must match the when branches in fromJson: 0 is Source, 1 is Events and 2 is
     * Completed.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Source",
            "Events",
            "Completed",
        )

    /**
     * The last argument gives the Kotlin property name that Moshi uses in error messages from this
     * delegate.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "source",
        )
    private val eventListAdapter: JsonAdapter<List<OmnyStudioEventResponse>> =
        moshi.adapter<List<OmnyStudioEventResponse>>(
            Types.newParameterizedType(
                List::class.java,
                OmnyStudioEventResponse::class.java,
            ),
            emptySet(),
            "events",
        )
    /**
     * Requests the primitive boolean type, matching the non-null Completed property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "completed",
        )

    override fun fromJson(reader: JsonReader): OmnyStudioConsumptionResponse {
        // A null local means the key has not been seen yet; a key that appears twice keeps its
        // last value.
        var source: String? = null
        var events: List<OmnyStudioEventResponse>? = null
        var completed: Boolean? = null
        reader.beginObject()
        // selectName returns the key's index in options, or -1 for any other name.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once, naming both the Kotlin
                // property and the JSON key.
                0 -> source =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "source",
                        "Source",
                        reader,
                    )

                1 -> events =
                    eventListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "events",
                        "Events",
                        reader,
                    )

                2 -> completed =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "completed",
                        "Completed",
                        reader,
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was never seen leaves its local null and fails here, e.g.
        // {"Source":"x","Events":[]} throws missingProperty for completed.
        return OmnyStudioConsumptionResponse(
            source = source ?: throw Util.missingProperty("source", "Source", reader),
            events = events ?: throw Util.missingProperty("events", "Events", reader),
            completed = completed ?: throw Util.missingProperty("completed", "Completed", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OmnyStudioConsumptionResponse?,
    ) {
        // This adapter refuses null outright; nullable values are left to a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Source")
        stringAdapter.toJson(
            writer,
            value_.source,
        )
        writer.name("Events")
        eventListAdapter.toJson(
            writer,
            value_.events,
        )
        writer.name("Completed")
        booleanAdapter.toJson(
            writer,
            value_.completed,
        )
        writer.endObject()
    }

    /**
     * Initial capacity 51 equals the 21 + 29 + 1 characters appended, so the builder never grows.
     */
    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("OmnyStudioConsumptionResponse").append(')')
        }
}
