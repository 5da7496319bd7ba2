/*
 * Converts CommentRemovedResponse to and from a two-key JSON object and maps the JSON key
 * content_id onto the contentId property. Both values are required. fromJson reads the keys in any
 * order into local nullable holders and skips unknown keys. It throws if either value is null or
 * absent once the object closes.
 */
package nl.teltetro.data.comments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentRemovedResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentRemovedResponse>() {
    /**
     * selectName returns 0 for content_id and 1 for id, and the match is made on the snake_case
     * JSON key, not on the property name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_id", "id")

    private val contentIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CommentRemovedResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentRemovedResponse {
        var contentId: Int? = null
        var id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The error names both contentId for the property and content_id for the JSON
                    // key, so it points at the field in the source.
                    contentId = contentIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                        "content_id", reader)
                }
                1 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"id":5} alone this throws missingProperty for contentId before id is even checked.
        return CommentRemovedResponse(
            contentId = contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    /**
     * Writes content_id before id, following the options order, and reading this output back
     * yields an equal object.
     */
    override fun toJson(writer: JsonWriter, value_: CommentRemovedResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_id")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
