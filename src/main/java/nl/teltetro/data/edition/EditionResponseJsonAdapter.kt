/*
 * Converts EditionResponse to and from JSON with Moshi, mapping snake_case keys such as
 * happened_on onto the properties. Each field is read or written through a per-type adapter that
 * is fetched from the Moshi instance once, at construction. fromJson accepts keys in any order and
 * checks the required ones only after the object closes. toJson writes the keys in a fixed order.
 */
package nl.teltetro.data.edition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

internal class EditionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EditionResponse>() {
  /**
   * The position of each key here is the index selectName returns, so reordering these strings
   * means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list", "id", "name",
      "happened_on", "event_id", "description", "image", "badge")

  private val listAdapter: JsonAdapter<List> = moshi.adapter(List::class.java, emptySet(),
      "list")

  /**
   * Shared by id and event_id; javaPrimitiveType asks Moshi for the primitive long adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "name")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
      kotlin.collections.emptySet(), "happenedOn")

  /**
   * Same String type as stringAdapter, but kept apart so that image and badge may hold null
   * without an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "image")

  /**
   * Capacity 37 is the exact length: 21 for the prefix, 15 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("EditionResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): EditionResponse {
    var list: List? = null
    var id: Long? = null
    var name: String? = null
    var happenedOn: Date? = null
    var eventId: Long? = null
    var description: String? = null
    var image: String? = null
    var badge: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        // A required key that is present with a null value fails here, before the object is
        // finished.
        0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
        1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> happenedOn = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("happenedOn",
            "happened_on", reader)
        4 -> eventId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "event_id",
            reader)
        5 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // For optional fields, an explicit null and an absent key both end as null.
        6 -> image = nullableStringAdapter.fromJson(reader)
        7 -> badge = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // After selectName returns -1 the name is still unread, so it is consumed before its
          // value is skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are reported only now. For example, a body without event_id gets
    // through the loop and throws missingProperty here.
    return EditionResponse(
        list = list ?: throw Util.missingProperty("list", "list", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        happenedOn = happenedOn ?: throw Util.missingProperty("happenedOn", "happened_on", reader),
        eventId = eventId ?: throw Util.missingProperty("eventId", "event_id", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        image = image,
        badge = badge
    )
  }

  /**
   * Rejects a null value itself. Image and badge are still named every time, and their nulls are
   * passed to the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value: EditionResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value.list)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("happened_on")
    dateAdapter.toJson(writer, value.happenedOn)
    writer.name("event_id")
    longAdapter.toJson(writer, value.eventId)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("badge")
    nullableStringAdapter.toJson(writer, value.badge)
    writer.endObject()
  }
}
