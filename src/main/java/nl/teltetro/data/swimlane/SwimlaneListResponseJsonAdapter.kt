/*
 * Parses and writes SwimlaneListResponse JSON, binding six snake_case keys to the constructor
 * properties. One Int adapter serves id, items_count and items_limit. The items key goes through
 * the adapter Moshi returns for a List of TimelineItem, which decides how each element becomes a
 * concrete item. fromJson gathers values in any key order and constructs the object after the
 * closing brace, which also runs the class's derived-value initializers. Only pagination may be
 * null or missing.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import nl.teltetro.data.timeline.TimelineItem
import com.squareup.moshi.internal.Util

class SwimlaneListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwimlaneListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "items", "items_count",
            "items_limit", "name", "pagination")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "id")

    /**
     * The element type must be built as a parameterized List type so Moshi can find the adapter
     * for the TimelineItem elements.
     */
    private val itemsAdapter: JsonAdapter<List<TimelineItem>> =
            moshi.adapter<List<TimelineItem>>(Types.newParameterizedType(List::class.java,
            TimelineItem::class.java), emptySet(), "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * Typed as nullable because pagination is the one key allowed to hold null.
     */
    private val paginationAdapter: JsonAdapter<Pagination?> = moshi.adapter<Pagination?>(
            Pagination::class.java, emptySet(), "pagination")

    override fun fromJson(reader: JsonReader): SwimlaneListResponse {
        var id: Int? = null
        var items: List<TimelineItem>? = null
        var itemsCount: Int? = null
        var itemsLimit: Int? = null
        var name: String? = null
        var pagination: Pagination? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required key throws on explicit null here, and on absence in
                // missingProperty after the loop; a repeated key keeps its last value.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> items = itemsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("items", "items", reader)
                2 -> itemsCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("itemsCount", "items_count", reader)
                3 -> itemsLimit = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("itemsLimit", "items_limit", reader)
                4 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                // Null and absent both yield null pagination, with no error.
                5 -> pagination = paginationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Extra keys are dropped along with their values, so they do not break
                    // parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object lacking items_limit fails here with missingProperty rather than
        // defaulting to zero.
        return SwimlaneListResponse(
                id ?: throw Util.missingProperty("id", "id", reader),
                items ?: throw Util.missingProperty("items", "items", reader),
                itemsCount ?: throw Util.missingProperty("itemsCount", "items_count", reader),
                itemsLimit ?: throw Util.missingProperty("itemsLimit", "items_limit", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                pagination
        )
    }

    /**
     * Writes all six keys in the same fixed order; the derived hasMoreItems and filteredItems are
     * not written.
     */
    override fun toJson(writer: JsonWriter, value: SwimlaneListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("items_count")
        intAdapter.toJson(writer, value.itemsCount)
        writer.name("items_limit")
        intAdapter.toJson(writer, value.itemsLimit)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("pagination")
        // The Pagination adapter receives null whenever pagination is null.
        paginationAdapter.toJson(writer, value.pagination)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneListResponse)"
}
