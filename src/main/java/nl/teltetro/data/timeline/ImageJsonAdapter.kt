/*
 * Converts between JSON objects and Image for the keys id, src and caption. Values are collected
 * into locals while the object is read, and then the constructor is called directly. No mask or
 * reflected constructor is needed because no key is treated as having a default. toJson writes all
 * three keys in the same order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Image>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "src", "caption")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val srcAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "src")

    private val captionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "caption")

    override fun toString(): String {
        return (StringBuilder(27).append("GeneratedJsonAdapter(").append("Image").append(')')).toString()
    }

    override fun fromJson(reader: JsonReader): Image {
        var id: Int? = null
        var src: String? = null
        var caption: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A JSON null for id fails immediately. A missing id fails only after the
                    // whole object has been read.
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    src = srcAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)

                }
                2 -> {
                    // caption has no null check, so both JSON null and an absent key give a null
                    // caption.
                    caption = captionAdapter.fromJson(reader)

                }
                -1 -> {
                    // Unknown names and their values are skipped so that extra keys don't break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":1,"src":"x"} yields Image(1, "x", null), and {"src":"x"} throws
        // missingProperty for id.
        return Image(id ?: throw missingProperty("id", "id", reader), src
                ?: throw
                missingProperty(
                        "src", "src", reader), caption)
    }

    override fun toJson(writer: JsonWriter, value_: Image?) {
        // A null Image throws rather than writing JSON null; nullSafe is needed to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, value_.id)
            writer.name("src")
            srcAdapter.toJson(writer, value_.src)
            writer.name("caption")
            captionAdapter.toJson(writer, value_.caption)
            writer.endObject()
        }
    }
}
