/*
 * Reads and writes Images with Moshi. fromJson fills one local variable per known key, skips
 * unknown keys and builds Images from those variables; toJson writes all four keys in a fixed
 * order.
 */
package nl.teltetro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ImagesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Images>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("header", "cover", "timeline", "content")
    /**
     * One ImageUrl adapter serves all three single-image keys: header, cover and timeline.
     */
    val headerAdapter: JsonAdapter<ImageUrl?> =
        moshi.adapter(
            ImageUrl::class.java,
            emptySet(), "header"
        )
    val contentAdapter: JsonAdapter<List<ImageUrl>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ImageUrl::class.java),
            emptySet(), "content")
    override fun fromJson(reader: JsonReader): Images {
        reader.beginObject()
        var image: ImageUrl? = null
        var image2: ImageUrl? = null
        var image3: ImageUrl? = null
        var list: List<ImageUrl>? = null
        // Every field is optional: a missing key leaves its field null, and a repeated key keeps
        // the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Indexes follow the order in options: 0 is header, 1 is cover, 2 is timeline and
                // 3 is content.
                0 -> image = headerAdapter.fromJson(reader)
                1 -> image2 = headerAdapter.fromJson(reader)
                2 -> image3 = headerAdapter.fromJson(reader)
                3 -> list = contentAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Unlike the error adapters, this adapter adds no required-property checks, so a missing
        // or null property does not throw here.
        return Images(
            header = image,
            cover = image2,
            timeline = image3,
            content = list
        )
    }

    /**
     * Writes the four keys in the same order as options, using the shared image adapter for the
     * first three.
     */
    override fun toJson(writer: JsonWriter, value_: Images?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("header")
        headerAdapter.toJson(writer, value_.header)
        writer.name("cover")
        headerAdapter.toJson(writer, value_.cover)
        writer.name("timeline")
        headerAdapter.toJson(writer, value_.timeline)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(28) {
            append("GeneratedJsonAdapter(")
            append("Images")
            append(')')
        }
    }
}
