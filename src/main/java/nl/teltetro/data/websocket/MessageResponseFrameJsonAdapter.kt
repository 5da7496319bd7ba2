/*
 * Maps MessageResponseFrame to and from a JSON object with the keys station, entity, action, data
 * and ids. The first four fill constructor properties and are required, and data fills message
 * through the MessageItemResponse adapter. ids is not a constructor parameter. It is read into a
 * local and copied onto the frame's ids property after construction, and the existing value stays
 * when the key is absent. toJson writes all five keys, with ids last.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.message.api.MessageItemResponse

class MessageResponseFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MessageResponseFrame>() {
  /**
   * Index 4 matches ids, even though the constructor does not take it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("station", "entity", "action",
      "data", "ids")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "station")

  private val messageItemResponseAdapter: JsonAdapter<MessageItemResponse> =
      moshi.adapter(MessageItemResponse::class.java, emptySet(), "message")

  private val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "ids")

  override fun toString(): String = "GeneratedJsonAdapter(MessageResponseFrame)"

  override fun fromJson(reader: JsonReader): MessageResponseFrame {
    var station: String? = null
    var entity: String? = null
    var action: String? = null
    var message: MessageItemResponse? = null
    var ids: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          station = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("station", "station", reader)
        }
        1 -> {
          entity = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("entity", "entity", reader)
        }
        2 -> {
          action = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("action", "action", reader)
        }
        3 -> {
          // The JSON key data fills the property message, so the error names both.
          message = messageItemResponseAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("message", "data", reader)
        }
        4 -> {
          ids = idsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MessageResponseFrame(
        station = station ?: throw Util.missingProperty("station", "station", reader),
        entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        message = message ?: throw Util.missingProperty("message", "data", reader)
    ).apply {
      // ids can only be set after the constructor runs because it is not a constructor parameter.
      // A missing key leaves the value the object already had.
      this.ids = ids ?: this.ids
    }
  }

  override fun toJson(writer: JsonWriter, value_: MessageResponseFrame?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("station")
    stringAdapter.toJson(writer, value_.station)
    writer.name("entity")
    stringAdapter.toJson(writer, value_.entity)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("data")
    messageItemResponseAdapter.toJson(writer, value_.message)
    writer.name("ids")
    // ids is written even though it is not a constructor argument, so a round trip through this
    // adapter keeps it.
    idsAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
