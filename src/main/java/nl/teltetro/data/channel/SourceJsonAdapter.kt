/*
 * Maps Source to and from a JSON object with the keys high, low, video and live, using one string
 * adapter for all four. fromJson takes keys in any order, skips unknown ones and leaves any
 * missing key as null. toJson always writes all four keys in that order.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SourceJsonAdapter(moshi: Moshi) : JsonAdapter<Source>() {

    private val options: JsonReader.Options = JsonReader.Options.of("high", "low", "video", "live")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "high")

    /**
     * Example: {"live":"x","quality":2} gives live = "x", skips quality, and leaves high, low and
     * video null, since nothing here requires a key.
     */
    override fun fromJson(reader: JsonReader): Source {
        var high: String? = null
        var low: String? = null
        var video: String? = null
        var live: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> high = stringAdapter.fromJson(reader)
                1 -> low = stringAdapter.fromJson(reader)
                2 -> video = stringAdapter.fromJson(reader)
                3 -> live = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Source(
                high = high,
                low = low,
                video = video,
                live = live
        )
    }

    override fun toJson(writer: JsonWriter, value: Source?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        writer.beginObject()
        writer.name("high")
        stringAdapter.toJson(writer, value.high)
        writer.name("low")
        stringAdapter.toJson(writer, value.low)
        writer.name("video")
        stringAdapter.toJson(writer, value.video)
        writer.name("live")
        stringAdapter.toJson(writer, value.live)
        writer.endObject()
    }

    /**
     * The capacity 28 is the exact length of GeneratedJsonAdapter(Source): 21 plus 6 plus 1.
     */
    override fun toString(): String = buildString(28) {append("GeneratedJsonAdapter(")
            .append("Source").append(')')}
}
