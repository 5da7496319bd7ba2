/*
 * Reads and writes the package's List type as JSON through Moshi, which serves the nested list
 * value of EditionResponse. Per-type adapters are fetched once, at construction. fromJson gathers
 * keys in any order and checks the required ones after the object closes. toJson writes all six
 * keys in a fixed order.
 */
package nl.teltetro.data.edition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ListJsonAdapter(moshi: Moshi) : JsonAdapter<List>() {
  /**
   * The index of each key here is the branch number in the when of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "recurrency",
      "description", "image", "badge")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "name")

  /**
   * Kept separate from stringAdapter so that image and badge accept null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "image")

  /**
   * 26 is 21 for the prefix, plus 4 for the name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("List").append(')')
  }

  override fun fromJson(reader: JsonReader): List {
    var id: Long? = null
    var name: String? = null
    var recurrency: String? = null
    var description: String? = null
    var image: String? = null
    var badge: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key holding null throws at once, and a duplicate key overwrites the earlier
        // value.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> recurrency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recurrency",
            "recurrency", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        4 -> image = nullableStringAdapter.fromJson(reader)
        5 -> badge = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown name is still unread after selectName returns -1, so skipName consumes it
          // first.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys surface here. For example, an object lacking recurrency throws
    // missingProperty, while an absent image or badge just stays null.
    return List(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        recurrency = recurrency ?: throw Util.missingProperty("recurrency", "recurrency", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        image = image,
        badge = badge
    )
  }

  /**
   * Null input throws instead of writing JSON null; callers that need null output use nullSafe, as
   * the message says.
   */
  override fun toJson(writer: JsonWriter, value: List?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("recurrency")
    stringAdapter.toJson(writer, value.recurrency)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("badge")
    nullableStringAdapter.toJson(writer, value.badge)
    writer.endObject()
  }
}
