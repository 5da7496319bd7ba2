/*
 * Reads and writes Streams as a JSON object with a single required url key, and skips any other
 * keys on input.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StreamsJsonAdapter(moshi: Moshi) : JsonAdapter<Streams>() {
    @JvmField val options: JsonReader.Options = JsonReader.Options.of("url")

    @JvmField val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String {
        // Capacity 29 matches the output: 21 for the prefix, 7 for Streams and 1 for the closing
        // parenthesis.
        val sb = StringBuilder(29)
        sb.append("GeneratedJsonAdapter(").append("Streams").append(')')
        return sb.toString()
    }

    override fun toJson(writer: JsonWriter, value: Streams?) {
        // Throws on a null value; wrap the adapter with nullSafe() to allow JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("url")
            urlAdapter.toJson(writer, value.url)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): Streams {
        reader.beginObject()

        var url: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for url fails immediately, while an absent url fails when the
                    // object is built below.
                    url = urlAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
            }
        }
        reader.endObject()
        return Streams(
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }
}
