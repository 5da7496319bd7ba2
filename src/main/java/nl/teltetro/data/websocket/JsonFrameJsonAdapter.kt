/*
 * Converts JsonFrame to and from a JSON object with the keys action, ids, data and key. fromJson
 * reads the object once and maps each known name, by its index in options, to a local variable.
 * Unknown names are skipped, and the frame is built only after endObject. All four fields are
 * required: an explicit null raises unexpectedNull at once, and an absent key raises
 * missingProperty at construction. toJson writes the four fields in the same fixed order.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class JsonFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JsonFrame>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action", "ids", "data", "key")

  /**
   * One String adapter is shared by action, data and key, and the "action" argument only labels
   * the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  private val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "ids")

  override fun toString(): String = "GeneratedJsonAdapter(JsonFrame)"

  override fun fromJson(reader: JsonReader): JsonFrame {
    var action: String? = null
    var ids: List<Int>? = null
    var data: String? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          action = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("action", "action", reader)
        }
        1 -> {
          ids = idsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids", reader)
        }
        2 -> {
          data = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        }
        3 -> {
          key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier value in the loop, so the frame gets the last
    // occurrence of each name.
    return JsonFrame(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader),
        key = key ?: throw Util.missingProperty("key", "key", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: JsonFrame?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("ids")
    idsAdapter.toJson(writer, value_.ids)
    writer.name("data")
    stringAdapter.toJson(writer, value_.data)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }
}
