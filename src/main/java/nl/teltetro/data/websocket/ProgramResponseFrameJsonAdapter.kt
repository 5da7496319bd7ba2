/*
 * Converts between JSON objects and ProgramResponseFrame, following the same pattern as the poll
 * frame adapter: four required keys plus optional ids. The JSON key "data" becomes the program
 * property. fromJson collects values in nullable locals, checks that they are present after
 * endObject, and copies ids onto the built frame. toJson always writes all five keys in a fixed
 * order.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.broadcast.ProgramResponse

class ProgramResponseFrameJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProgramResponseFrame>() {
    /**
     * Index order must match the when branches in fromJson: 3 is "data" and 4 is "ids".
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "station",
            "entity",
            "action",
            "data",
            "ids",
        )

    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "station")

    val programResponseAdapter: JsonAdapter<ProgramResponse> =
        moshi.adapter(ProgramResponse::class.java, emptySet(), "program")

    val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "ids",
        )

    override fun fromJson(reader: JsonReader): ProgramResponseFrame {
        var station: String? = null
        var entity: String? = null
        var action: String? = null
        var program: ProgramResponse? = null
        var ids: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> station = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("station", "station", reader)
                1 -> entity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity", "entity", reader)
                2 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                // Failures name both the Kotlin property program and the JSON key data, so the
                // message shows both sides of the mapping.
                3 -> program = programResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("program", "data", reader)
                4 -> ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids", reader)
                -1 -> {
                    // Skipping unknown keys lets extra fields in incoming JSON pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required checks run only here, in argument order. A frame missing both station and
        // action therefore reports station.
        return ProgramResponseFrame(
            station = station ?: throw Util.missingProperty("station", "station", reader),
            entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
            action = action ?: throw Util.missingProperty("action", "action", reader),
            program = program ?: throw Util.missingProperty("program", "data", reader),
        ).apply {
            // Keep the frame's default ids when the JSON has none
            this.ids = ids ?: this.ids
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ProgramResponseFrame?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("station")
        stringAdapter.toJson(writer, value_.station)
        writer.name("entity")
        stringAdapter.toJson(writer, value_.entity)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("data")
        programResponseAdapter.toJson(writer, value_.program)
        // ids is written even when it still holds the base class default.
        writer.name("ids")
        listOfIntAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    /**
     * 42 is the 21-character prefix plus the 20-character type name plus ')'.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("ProgramResponseFrame").append(')')
        }
}
