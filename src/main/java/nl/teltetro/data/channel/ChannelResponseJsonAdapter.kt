/*
 * Reads and writes ChannelResponse as a JSON object with the keys type, published_start,
 * published_stop, color and data. fromJson walks the object's keys once and matches each one
 * against the options table by index. It hands each value to a per-type delegate adapter, taken
 * from the Moshi instance given to the constructor, and skips any key outside the table. toJson
 * writes the same five keys back in a fixed order through the same delegates.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelResponse>() {
    /**
     * The index of each name here is what selectName returns, so this order must stay in step with
     * the 0 to 4 branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("type", "published_start", "published_stop", "color",
            "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * One Long adapter serves both timestamps; the last argument only labels a failed lookup in
     * its error message.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "publishedStart")

    private val colorAdapter: JsonAdapter<Color> = moshi.adapter(Color::class.java,
            emptySet(), "color")

    private val channelDataAdapter: JsonAdapter<ChannelData> = moshi.adapter(ChannelData::class.java,
            emptySet(), "data")

    override fun fromJson(reader: JsonReader): ChannelResponse {
        reader.beginObject()

        var type: String? = null
        var publishedStart: Long? = null
        var publishedStop: Long? = null
        var color: Color? = null
        var data: ChannelData? = null
        // A key seen twice is parsed twice and the later value wins. An explicit JSON null throws
        // at once, while an absent key is only caught after the loop.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> publishedStart = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishedStart", "published_start", reader)
                2 -> publishedStop = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishedStop", "published_stop", reader)
                3 -> color = colorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("color", "color", reader)
                4 -> data = channelDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value as well keeps the reader on the next key, however deeply
                    // the skipped value is nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five fields are required, and they are checked in the order written. For example, an
        // object with only type, color and data throws missingProperty for publishedStart, the
        // first missing field checked.
        return ChannelResponse(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                publishedStart = publishedStart ?: throw Util.missingProperty("publishedStart",
                        "published_start", reader),
                publishedStop = publishedStop ?: throw Util.missingProperty("publishedStop",
                        "published_stop", reader),
                color = color ?: throw Util.missingProperty("color", "color", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * Null is refused rather than written; a caller that needs to write null wraps this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ChannelResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("published_start")
        longAdapter.toJson(writer, value_.publishedStart)
        writer.name("published_stop")
        longAdapter.toJson(writer, value_.publishedStop)
        writer.name("color")
        colorAdapter.toJson(writer, value_.color)
        writer.name("data")
        channelDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ChannelResponse").append(')')
    }
}
