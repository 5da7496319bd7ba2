/*
 * Decodes and encodes SwimlaneScreenResponse as a JSON object with nine known keys. fromJson reads
 * the object once and stores each recognised field in a nullable local. It builds the data class
 * only after endObject, so keys may come in any order and a repeated key overwrites the earlier
 * value. Lists, ints, strings and Pagination are handled by adapters taken from Moshi in the
 * constructor. toJson writes all nine keys in a fixed order.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

class SwimlaneScreenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SwimlaneScreenResponse>() {
    /**
     * Branches 0 to 8 in fromJson depend on this order. For example, "pagination" is index 6, so
     * inserting or reordering names here means renumbering the branches.
     */
    private val options = JsonReader.Options.of("content", "content_count", "content_limit", "content_offset", "id",
            "name", "pagination", "permalink", "screen_type")

    /**
     * The list type is built as a parameterised MutableList of SwimlaneContentResponse, so Moshi
     * returns a collection adapter for that element type.
     */
    private val contentAdapter: JsonAdapter<List<SwimlaneContentResponse>> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, SwimlaneContentResponse::class.java), emptySet(),
            "content")

    /**
     * This one int adapter serves content_count, content_limit, content_offset and id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "contentCount")

    /**
     * Shared by name and screen_type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val paginationAdapter: JsonAdapter<Pagination> =
            moshi.adapter(Pagination::class.java, emptySet(), "pagination")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "permalink")

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneScreenResponse)"

    /**
     * A null local means "not seen yet". A key that is present with a JSON null throws
     * unexpectedNull while reading. A key that is absent throws missingProperty when the object is
     * built.
     */
    override fun fromJson(reader: JsonReader): SwimlaneScreenResponse {
        var content: List<SwimlaneContentResponse>? = null
        var contentCount: Int? = null
        var contentLimit: Int? = null
        var contentOffset: Int? = null
        var id: Int? = null
        var name: String? = null
        var pagination: Pagination? = null
        var permalink: String? = null
        var screenType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, "content": null throws unexpectedNull, naming both the property and
                // the JSON key "content".
                0 ->
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                1 ->
                    contentCount = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentCount", "content_count", reader)

                2 ->
                    contentLimit = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentLimit", "content_limit", reader)

                3 ->
                    contentOffset = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentOffset", "content_offset", reader)

                4 ->
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                5 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                6 ->
                    pagination = paginationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagination",
                            "pagination", reader)

                // There is no null check here, so a JSON null and an absent key both leave
                // permalink null.
                7 -> permalink = nullableStringAdapter.fromJson(reader)
                8 ->
                    screenType = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("screenType", "screen_type", reader)

                -1 -> {
                    // Unknown keys are dropped whole, including nested objects or arrays. Extra
                    // fields in the payload therefore do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis checks run in argument order. For example, {"id":1} alone fails on content
        // first, not on contentCount.
        return SwimlaneScreenResponse(
                content = content ?: throw Util.missingProperty("content", "content", reader),
                contentCount = contentCount ?: throw Util.missingProperty("contentCount", "content_count", reader),
                contentLimit = contentLimit ?: throw Util.missingProperty("contentLimit", "content_limit", reader),
                contentOffset = contentOffset ?: throw Util.missingProperty("contentOffset", "content_offset", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader),
                permalink = permalink,
                screenType = screenType ?: throw Util.missingProperty("screenType", "screen_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SwimlaneScreenResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in this fixed order, whatever order they were read in.
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("content_count")
        intAdapter.toJson(writer, value.contentCount)
        writer.name("content_limit")
        intAdapter.toJson(writer, value.contentLimit)
        writer.name("content_offset")
        intAdapter.toJson(writer, value.contentOffset)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)
        writer.name("permalink")
        nullableStringAdapter.toJson(writer, value.permalink)
        writer.name("screen_type")
        stringAdapter.toJson(writer, value.screenType)
        writer.endObject()
    }
}
