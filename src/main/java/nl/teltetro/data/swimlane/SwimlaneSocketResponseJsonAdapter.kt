/*
 * Reads and writes SwimlaneSocketResponse through one optional key, "screen_elements", which maps
 * to the content property. Unlike the screen adapter, nothing here is required, so no missing or
 * null value throws. fromJson keeps the last value seen for that key and skips every other key.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SwimlaneSocketResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SwimlaneSocketResponse>() {
    private val options = JsonReader.Options.of("screen_elements")

    /**
     * It is typed as a nullable list, so a null result is stored as is, matching the optional
     * content property.
     */
    private val contentAdapter: JsonAdapter<List<SwimlaneContentResponse>?> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, SwimlaneContentResponse::class.java), emptySet(),
            "content")

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneSocketResponse)"

    override fun fromJson(reader: JsonReader): SwimlaneSocketResponse {
        var content: List<SwimlaneContentResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = contentAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object without screen_elements, such as {}, yields content = null rather than an
        // error.
        return SwimlaneSocketResponse(content = content)
    }

    override fun toJson(writer: JsonWriter, value: SwimlaneSocketResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("screen_elements")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
