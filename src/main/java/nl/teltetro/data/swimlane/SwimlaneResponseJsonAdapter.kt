/*
 * Converts SwimlaneResponse to and from JSON through one "screen" key, handing the body of that
 * key to the SwimlaneScreenResponse adapter that Moshi supplies at construction. fromJson streams
 * the object, keeps the last "screen" value seen and ignores any other key. toJson writes that one
 * field back.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwimlaneResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SwimlaneResponse>() {
    /**
     * The index of a name in this table is what selectName returns, so "screen" gives 0 and any
     * unknown name gives -1.
     */
    private val options = JsonReader.Options.of("screen")

    private val screenAdapter: JsonAdapter<SwimlaneScreenResponse> =
            moshi.adapter(SwimlaneScreenResponse::class.java, emptySet(), "screen")

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneResponse)"

    override fun fromJson(reader: JsonReader): SwimlaneResponse {
        var screen: SwimlaneScreenResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    screen = screenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screen", "screen", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A present but null "screen" has already failed inside the loop. This check covers a key
        // that never appeared, so an empty object {} throws missingProperty here.
        return SwimlaneResponse(
                screen = screen ?: throw Util.missingProperty("screen", "screen", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SwimlaneResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("screen")
        screenAdapter.toJson(writer, value.screen)
        writer.endObject()
    }
}
