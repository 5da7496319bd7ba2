/*
 * Reads and writes YoutubeIds as a JSON object with one "default" string field, and skips any
 * other keys on read.
 */
package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class YoutubeIdsJsonAdapter(moshi: Moshi) : JsonAdapter<YoutubeIds>() {
    /**
     * These are pre-encoded names: selectName returns 0 for "default" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("default")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "default")

    override fun fromJson(reader: JsonReader): YoutubeIds {
        // This stays null if the key is absent, so an empty object yields YoutubeIds with a null
        // default rather than an error.
        var default: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> default = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names and their whole values, including nested objects or arrays,
                    // are skipped so the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return YoutubeIds(
            default = default,
        )
    }

    override fun toJson(writer: JsonWriter, ids: YoutubeIds?) {
        if (ids == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default")
        stringAdapter.toJson(writer, ids.default)
        writer.endObject()
    }

    override fun toString() = buildString(32) {
        append("GeneratedJsonAdapter(").append("YoutubeIds").append(')')
    }
}
