/*
 * Converts JSON objects with "items" and "pagination" keys to FavoritesTimelineResponse values and
 * back, passing each field to an adapter taken from the supplied Moshi at construction. fromJson
 * walks the object key by key, keeps the last value seen for each known key and drops unknown
 * keys. It builds the response only after the closing brace, and both fields must be present by
 * then. toJson writes the two keys in a fixed order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

@Suppress("MemberVisibilityCanBePrivate")
class FavoritesTimelineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FavoritesTimelineResponse>() {
    /**
     * selectName returns 0 for "items" and 1 for "pagination", so this order must match the
     * branches of the when below.
     */
    private val options = JsonReader.Options.of("items", "pagination")
    private val itemsAdapter: JsonAdapter<List<TimelineItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineItem::class.java), emptySet(), "items")
    private val paginationAdapter: JsonAdapter<Pagination> = moshi.adapter(Pagination::class.java, emptySet(), "pagination")
    override fun fromJson(reader: JsonReader): FavoritesTimelineResponse {
        var items: List<TimelineItem>? = null
        var pagination: Pagination? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either field is rejected as soon as it is read, so it is never
                // treated as an absent key.
                0 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> pagination = paginationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagination", "pagination", reader)
                -1 -> {
                    // An unknown key is skipped together with its whole value, so extra fields in
                    // the input don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, which raises a
        // missing-property error here.
        return FavoritesTimelineResponse(items = items ?: throw Util.missingProperty("items", "items", reader), pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader))
    }

    override fun toJson(writer: JsonWriter, favoritesTimelineResponse: FavoritesTimelineResponse?) {
        if (favoritesTimelineResponse == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, favoritesTimelineResponse.items)
        writer.name("pagination")
        paginationAdapter.toJson(writer, favoritesTimelineResponse.pagination)
        writer.endObject()
    }

    override fun toString() = buildString(47) { append("GeneratedJsonAdapter(").append("FavoritesTimelineResponse").append(')') }
}
