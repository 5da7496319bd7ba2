/*
 * Converts between a JSON object and TimelineResponse, using Moshi adapters for the item list, the
 * tag list and Pagination. fromJson reads names in any order into nullable locals and skips
 * unknown ones. It builds the response only after endObject. Items and pagination are required,
 * while tags may be absent or null. toJson always writes all three names in a fixed order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

class TimelineResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TimelineResponse>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("items", "tags", "pagination")

  /**
   * Reading TimelineItem elements depends on whatever adapter the given Moshi instance provides
   * for the sealed type.
   */
  private val itemsAdapter: JsonAdapter<List<TimelineItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TimelineItem::class.java),
      emptySet(), "items")

  private val tagsAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  private val paginationAdapter: JsonAdapter<Pagination> = moshi.adapter(Pagination::class.java,
      emptySet(), "pagination")

  override fun fromJson(reader: JsonReader): TimelineResponse {
    reader.beginObject()
    var items: List<TimelineItem>? = null
    var tags: List<Tag>? = null
    var pagination: Pagination? = null
    while (reader.hasNext()) {
      // 0 is items, 1 is tags and 2 is pagination, matching options. An explicit null for items or
      // pagination throws unexpectedNull at once, but a null for tags is accepted.
      when (reader.selectName(options)) {
        0 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
            reader)
        1 -> tags = tagsAdapter.fromJson(reader)
        2 -> pagination = paginationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "pagination", "pagination", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If items or pagination never appeared, missingProperty is thrown here, after the whole
    // object has been consumed.
    return TimelineResponse(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        tags = tags,
        pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TimelineResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    itemsAdapter.toJson(writer, value_.items)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("pagination")
    paginationAdapter.toJson(writer, value_.pagination)
    writer.endObject()
  }

  override fun toString() = "GeneratedJsonAdapter(TimelineResponse)"
}
