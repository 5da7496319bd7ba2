package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes Streams as an object with the single key "url". Names outside options fall to
 * the -1 branch.
 */
class StreamsJsonAdapter(moshi: Moshi) : JsonAdapter<Streams>() {
    @JvmField val options: JsonReader.Options = JsonReader.Options.of("url")

    @JvmField val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String {
        // The capacity is 21 + 7 for "Streams" + 1, giving 29.
        val sb = StringBuilder(29)
        sb.append("GeneratedJsonAdapter(").append("Streams").append(')')
        return sb.toString()
    }

    override fun toJson(writer: JsonWriter, value: Streams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.d()
            writer.o("url")
            urlAdapter.toJson(writer, value.url)
            writer.h()
        }
    }

    override fun fromJson(reader: JsonReader): Streams {
        reader.c()

        var url: String? = null

        while (reader.g()) {
            when (reader.X(options)) {
                -1 -> {
                    reader.e0()
                    reader.f0()
                }

                0 -> {
                    url = urlAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
            }
        }
        reader.e()
        // An absent url throws missingProperty. A null url has already thrown unexpectedNull in
        // branch 0.
        return Streams(
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }
}
