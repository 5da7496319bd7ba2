/*
 * Converts DiscoveryResponse to and from JSON. Keys are read in any order into nullable locals,
 * and the object is built only after the whole JSON object has been consumed. Field adapters are
 * fetched from the Moshi instance once, at construction, and reused on every call. Nested groups
 * and pagination are handed to the adapters Moshi supplies for those types. Reading requires every
 * key except permalink; writing emits all nine keys in constructor order.
 */
package nl.teltetro.data.discover

import java.io.IOException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

class DiscoveryResponseJsonAdapter(
    moshi: Moshi
): JsonAdapter<DiscoveryResponse>() {
    /**
     * The order of these keys fixes the index that selectName returns in fromJson, so 0 is id and
     * 8 is pagination; reordering this list without renumbering the when branches would route
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "permalink",
            "screen_type", "content_count", "content_limit", "content_offset", "content",
            "pagination")
    /**
     * One Int adapter is shared by id, content_count, content_limit and content_offset.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * This is kept apart from stringAdapter because permalink accepts a JSON null, while name and
     * screen_type reject one.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "permalink")
    private val listAdapter: JsonAdapter<List<DiscoveryGroup>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DiscoveryGroup::class.java), emptySet(),
            "content")
    private val paginationAdapter: JsonAdapter<Pagination> =
            moshi.adapter(Pagination::class.java, emptySet(), "pagination")

    /**
     * The locals start as null, so after the loop a null means the key never appeared; for example
     * {"id": 3} gets through the loop and then fails on name as a missing property.
     */
    override fun fromJson(reader: JsonReader): DiscoveryResponse {
        var id: Int? = null
        var name: String? = null
        var permalink: String? = null
        var screenType: String? = null
        var contentCount: Int? = null
        var contentLimit: Int? = null
        var contentOffset: Int? = null
        var content: List<DiscoveryGroup>? = null
        var pagination: Pagination? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once, unlike an absent key, which is
                    // only caught after the loop.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }

                // There is no null check here: a JSON null and an absent key both leave permalink
                // null.
                2 -> permalink = nullableStringAdapter.fromJson(reader)
                3 -> {
                    screenType = stringAdapter.fromJson(reader)
                    if (screenType == null) throw Util.unexpectedNull("screenType", "screen_type", reader)
                }

                4 -> {
                    contentCount = intAdapter.fromJson(reader)
                    if (contentCount == null) throw Util.unexpectedNull("contentCount", "content_count", reader)
                }

                5 -> {
                    contentLimit = intAdapter.fromJson(reader)
                    if (contentLimit == null) throw Util.unexpectedNull("contentLimit", "content_limit", reader)
                }

                6 -> {
                    contentOffset = intAdapter.fromJson(reader)
                    if (contentOffset == null) throw Util.unexpectedNull("contentOffset", "content_offset",
                            reader)
                }

                7 -> {
                    content = listAdapter.fromJson(reader)
                    if (content == null) throw Util.unexpectedNull("content", "content", reader)
                }

                8 -> {
                    pagination = paginationAdapter.fromJson(reader)
                    if (pagination == null) throw Util.unexpectedNull("pagination", "pagination", reader)
                }

                -1 -> {
                    // selectName returns -1 for a key not in options; skipping both the name and
                    // its value keeps the reader lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are reported one at a time in constructor order, so an object lacking both
        // name and pagination fails on name.
        return DiscoveryResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            permalink = permalink,
            screenType = screenType ?: throw Util.missingProperty("screenType", "screen_type", reader),
            contentCount = contentCount ?: throw Util.missingProperty("contentCount", "content_count",
                    reader),
            contentLimit = contentLimit ?: throw Util.missingProperty("contentLimit", "content_limit",
                    reader),
            contentOffset = contentOffset ?: throw Util.missingProperty("contentOffset", "content_offset",
                    reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DiscoveryResponse?) {
        // The adapter does not accept a null DiscoveryResponse; callers that may pass null need
        // the nullSafe wrapper named in the message.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("permalink")
        // A null permalink is passed to the writer, and whether the key then appears depends on
        // the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.permalink)
        writer.name("screen_type")
        stringAdapter.toJson(writer, value.screenType)
        writer.name("content_count")
        intAdapter.toJson(writer, value.contentCount)
        writer.name("content_limit")
        intAdapter.toJson(writer, value.contentLimit)
        writer.name("content_offset")
        intAdapter.toJson(writer, value.contentOffset)
        writer.name("content")
        listAdapter.toJson(writer, value.content)
        writer.name("pagination")
        paginationAdapter.toJson(writer, value.pagination)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for
     * DiscoveryResponse and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DiscoveryResponse").append(')')
    }
}
