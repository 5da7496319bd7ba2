/*
 * Converts Images to and from a JSON object with four optional keys. The three strings share one
 * nullable String adapter, and content uses a List<Image> adapter. Any key may be missing or null
 * and then stays null, so fromJson rejects no field; unknown keys are skipped.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ImagesJsonAdapter(moshi: Moshi) : JsonAdapter<Images>() {
    /**
     * Index order here decides the when branches in fromJson: 0 header, 1 cover, 2 timeline, 3
     * content.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("header", "cover", "timeline",
            "content")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "header")
    private val contentAdapter: JsonAdapter<List<Image>?> = moshi.adapter<List<Image>?>(Types.newParameterizedType(List::class.java, Image::class.java), emptySet(),
            "content")

    override fun toString(): String {
        return StringBuilder(28).append("GeneratedJsonAdapter(").append("Images").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): Images {
        var header: String? = null
        var cover: String? = null
        var timeline: String? = null
        var content: List<Image>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> header = stringAdapter.fromJson(reader)
                1 -> cover = stringAdapter.fromJson(reader)
                2 -> timeline = stringAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, since each branch just assigns.
                3 -> content = contentAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Images(
            header = header,
            cover = cover,
            timeline = timeline,
            content = content
        )
    }

    override fun toJson(writer: JsonWriter, value: Images?) {
        // A null Images is rejected; callers must wrap the adapter with nullSafe() to write one.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are passed to the writer in options order, even when their values are
        // null.
        writer.beginObject()
        writer.name("header")
        stringAdapter.toJson(writer, value.header)
        writer.name("cover")
        stringAdapter.toJson(writer, value.cover)
        writer.name("timeline")
        stringAdapter.toJson(writer, value.timeline)
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
