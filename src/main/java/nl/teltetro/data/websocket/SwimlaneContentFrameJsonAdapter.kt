/*
 * Reads and writes SwimlaneContentFrame as a JSON object keyed station, entity, action, data and
 * ids. fromJson makes one pass over the keys, sends each value to a delegate adapter fetched from
 * Moshi at construction, and skips keys it does not know. A null value fails as soon as it is
 * read, while an absent key is reported only after the object closes. toJson writes all five keys
 * in a fixed order.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.swimlane.SwimlaneSocketResponse
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SwimlaneContentFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SwimlaneContentFrame>() {
  /**
   * selectName returns the position of a name in this list, so the order must match the when
   * branches in fromJson: 0 is station and 4 is ids.
   */
  val options: JsonReader.Options = JsonReader.Options.of(
      "station",
      "entity",
      "action",
      "data",
      "ids"
      )

  val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
	      "station")

  val swimlaneSocketResponseAdapter: JsonAdapter<SwimlaneSocketResponse> =
      moshi.adapter<SwimlaneSocketResponse>(SwimlaneSocketResponse::class.java, emptySet(),
	      "swimlane")


  val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "ids")

  override fun fromJson(reader: JsonReader): SwimlaneContentFrame {
    var station: String? = null
    var entity: String? = null
    var action: String? = null
    var swimlane: SwimlaneSocketResponse? = null
    var ids: List<Int>? = null
    reader.beginObject()

    while (reader.hasNext()) {
      // An unknown name returns -1 without being consumed, which is why that branch skips the name
      // before its value.
      when (reader.selectName(options)) {
        0 -> station = stringAdapter.fromJson(reader) ?: throw unexpectedNull("station",
            "station", reader)

        1 -> entity = stringAdapter.fromJson(reader) ?: throw unexpectedNull("entity", "entity",
            reader)

        2 -> action = stringAdapter.fromJson(reader) ?: throw unexpectedNull("action", "action",
            reader)

        // A JSON null under data is reported with both the property name swimlane and the key
        // data.
        3 -> swimlane = swimlaneSocketResponseAdapter.fromJson(reader) ?: throw
            unexpectedNull("swimlane", "data", reader)

        4 -> ids = idsAdapter.fromJson(reader) ?: throw unexpectedNull("ids", "ids", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return SwimlaneContentFrame(
        station = station ?: throw missingProperty("station", "station", reader),
        entity = entity ?: throw missingProperty("entity", "entity", reader),
        action = action ?: throw missingProperty("action", "action", reader),
        swimlane = swimlane ?: throw missingProperty("swimlane", "data", reader)
    ).apply {
      // If the input had no ids key, the frame keeps its initial ids value instead of getting
      // null.
      this.ids = ids ?: this.ids
    }
  }

  override fun toJson(writer: JsonWriter, value: SwimlaneContentFrame?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("station")
    stringAdapter.toJson(writer, value.station)
    writer.name("entity")
    stringAdapter.toJson(writer, value.entity)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("data")
    swimlaneSocketResponseAdapter.toJson(writer, value.swimlane)
    writer.name("ids")
    idsAdapter.toJson(writer, value.ids)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact final length: 21 prefix characters, 20 for the type name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SwimlaneContentFrame").append(')')
  }
}
