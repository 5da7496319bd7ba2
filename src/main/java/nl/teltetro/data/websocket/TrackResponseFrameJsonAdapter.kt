/*
 * Converts TrackResponseFrame to and from a JSON object in which the entity key carries channel
 * and data carries track. fromJson reads the four required values and an optional ids list in one
 * pass and skips keys it does not recognise. It then builds the frame and sets ids on it. Explicit
 * nulls are rejected when they are read, and missing keys are rejected after the object ends.
 * toJson writes the keys in the order station, entity, action, data, ids.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.track.TrackResponse
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Used by Moshi
 */
class TrackResponseFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackResponseFrame>() {
  /**
   * The positions 0 to 4 that selectName returns select the when branches below, so reordering
   * these names means reordering the branches too.
   */
  val options: JsonReader.Options = JsonReader.Options.of("station", "entity", "action", "data", "ids")
  val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
	      "station")
  val trackResponseAdapter: JsonAdapter<TrackResponse> = moshi.adapter(TrackResponse::class.java, emptySet(),
	      "track")
  val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "ids")
  override fun fromJson(reader: JsonReader): TrackResponseFrame {
    var station: String? = null
    var channel: String? = null
    var action: String? = null
    var track: TrackResponse? = null
    var ids: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> station = stringAdapter.fromJson(reader) ?: throw unexpectedNull("station", "station",
            reader)
        // Errors name the Kotlin property channel together with its JSON key entity, because the
        // two differ.
        1 -> channel = stringAdapter.fromJson(reader) ?: throw unexpectedNull("channel", "entity",
            reader)

        2 -> action = stringAdapter.fromJson(reader) ?: throw unexpectedNull("action", "action",
            reader)

        3 -> track = trackResponseAdapter.fromJson(reader) ?: throw unexpectedNull("track", "data",
            reader)

        4 -> ids = idsAdapter.fromJson(reader) ?: throw unexpectedNull("ids", "ids", reader)

          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
    reader.endObject()
    return TrackResponseFrame(
        station = station ?: throw missingProperty("station", "station", reader),
        channel = channel ?: throw missingProperty("channel", "entity", reader),
        action = action ?: throw missingProperty("action", "action", reader),
        track = track ?: throw missingProperty("track", "data", reader)
    ).apply {
      // ids is not a constructor parameter, so it is set on the built frame; if the key is absent,
      // the initial value stays.
      this.ids = ids ?: this.ids
    }
  }

  override fun toJson(writer: JsonWriter, value: TrackResponseFrame?) {
    // Null cannot be written here; a nullSafe() wrapper is needed to emit JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("station")
    stringAdapter.toJson(writer, value.station)
    writer.name("entity")
    stringAdapter.toJson(writer, value.channel)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("data")
    trackResponseAdapter.toJson(writer, value.track)
    writer.name("ids")
    idsAdapter.toJson(writer, value.ids)
    writer.endObject()
  }

  /**
   * Capacity 40 is the exact length: 21 prefix characters, 18 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TrackResponseFrame").append(')')
  }
}
