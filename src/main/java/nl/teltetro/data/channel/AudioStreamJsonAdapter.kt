/*
 * Reads and writes AudioStream objects, where source must be present and non-null while extra may
 * be null or absent. fromJson reads keys in any order, skips unknown ones and constructs the
 * object only after the closing brace.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AudioStreamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioStream>() {
    private val options: JsonReader.Options = JsonReader.Options.of("source", "extra")

    private val sourceAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "source")

    private val extraAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "extra")

    override fun fromJson(reader: JsonReader): AudioStream {
        var source: String? = null
        var extra: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> source = sourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                // extra has no null check, so an explicit null and a missing key both leave it
                // null, and a repeated key keeps the last value.
                1 -> extra = extraAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AudioStream(
            source = source ?: throw Util.missingProperty("source", "source", reader),
            extra = extra
        )
    }

    override fun toJson(writer: JsonWriter, value_: AudioStream?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("source")
        sourceAdapter.toJson(writer, value_.source)
        writer.name("extra")
        // A null extra goes through the writer's null handling, so whether the key appears depends
        // on its serializeNulls setting.
        extraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    /**
     * 33 is the exact length of GeneratedJsonAdapter(AudioStream).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AudioStream").append(')')
    }
}
