/*
 * Reads and writes a Social as a JSON object with five known keys, of which only "type" is
 * required. fromJson gathers each key into a nullable local and skips keys not in the options
 * table. It fails only when type is missing or null. toJson writes the five keys in a fixed order,
 * reusing one String adapter and one Int adapter for the fields of matching type.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SocialJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Social>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "url",
        "caption",
        "mediaHeight",
        "mediaWidth",
    )

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "type",
    )

    private val urlAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "url",
    )

    /**
     * The boxed Integer type lets a JSON null become a null Int instead of failing; the same
     * adapter also serves mediaWidth.
     */
    private val mediaHeightAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "mediaHeight",
    )

    /**
     * Capacity 28 matches the built text: 21 for the prefix, 6 for "Social" and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Social").append(')')
    }

    override fun fromJson(reader: JsonReader): Social {
        var type: String? = null
        var url: String? = null
        var caption: String? = null
        var mediaHeight: Int? = null
        var mediaWidth: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = typeAdapter.fromJson(reader)
                        ?: throw unexpectedNull("type", "type", reader)
                }
                1 -> url = urlAdapter.fromJson(reader)
                // caption is a nullable String too, so it reuses the url adapter; a duplicate key
                // keeps the last value.
                2 -> caption = urlAdapter.fromJson(reader)
                3 -> mediaHeight = mediaHeightAdapter.fromJson(reader)
                4 -> mediaWidth = mediaHeightAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only type is checked here; the optional fields pass through as read, and an absent key
        // means null.
        return Social(
            type = type ?: throw missingProperty("type", "type", reader),
            url = url,
            caption = caption,
            mediaHeight = mediaHeight,
            mediaWidth = mediaWidth,
        )
    }

    /**
     * A null Social is rejected with the exception below, so callers that write nullable values
     * need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value: Social?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("caption")
        urlAdapter.toJson(writer, value.caption)
        writer.name("mediaHeight")
        mediaHeightAdapter.toJson(writer, value.mediaHeight)
        writer.name("mediaWidth")
        mediaHeightAdapter.toJson(writer, value.mediaWidth)
        writer.endObject()
    }
}
