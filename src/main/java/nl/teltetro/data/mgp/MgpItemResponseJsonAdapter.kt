/*
 * Reads and writes MgpItemResponse as a JSON object, holding one Moshi adapter per distinct field
 * type. fromJson fills nullable locals while walking the keys, then checks that state and running
 * were seen before building the result; the other eight fields stay null when absent. toJson
 * writes all ten keys in a fixed order.
 */
package nl.teltetro.data.mgp

import app.mgp.MgpPhase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.helper.moshi.HexColor
import nl.teltetro.data.timeline.Images
import com.squareup.moshi.internal.Util

class MgpItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MgpItemResponse>() {
  /**
   * Position in this list is the branch number used in fromJson: id is 0 and images is 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "state", "running",
      "total_time", "time_left", "won_idx", "songs", "button_color", "messages", "images")

  /**
   * Shared by id, total_time and time_left, so a change to its type or qualifiers affects all
   * three.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "id")

  private val stateAdapter: JsonAdapter<MgpPhase> = moshi.adapter<MgpPhase>(MgpPhase::class.java,
      emptySet(), "state")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "running")

  private val wonIdxAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "won_idx")

  private val songsAdapter: JsonAdapter<List<Song>?> = moshi.adapter<List<Song>?>(Types.newParameterizedType(List::class.java, Song::class.java), emptySet(), "songs")

  /**
   * The HexColor qualifier makes Moshi look up the Int adapter registered for that annotation, not
   * the plain Int adapter used for won_idx.
   */
  private val buttonColorAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      setOf(HexColor()), "buttonColor")

  private val messagesAdapter: JsonAdapter<Messages?> = moshi.adapter<Messages?>(Messages::class.java,
      emptySet(), "messages")

  private val imagesAdapter: JsonAdapter<Images?> = moshi.adapter<Images?>(Images::class.java,
      emptySet(), "images")

  override fun fromJson(reader: JsonReader): MgpItemResponse {
    var id: Long? = null
    var state: MgpPhase? = null
    var running: Boolean? = null
    var totalTime: Long? = null
    var timeLeft: Long? = null
    var wonIdx: Int? = null
    var songs: List<Song>? = null
    var buttonColor: Int? = null
    var messages: Messages? = null
    var images: Images? = null
    reader.beginObject()
    // A repeated key keeps its last value; for the nullable fields a later JSON null clears an
    // earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader)
        // state and running reject JSON null here, while the check that they appeared at all only
        // runs after endObject.
        1 -> state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
            reader)
        2 -> running = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("running",
            "running", reader)
        3 -> totalTime = longAdapter.fromJson(reader)
        4 -> timeLeft = longAdapter.fromJson(reader)
        5 -> wonIdx = wonIdxAdapter.fromJson(reader)
        6 -> songs = songsAdapter.fromJson(reader)
        7 -> buttonColor = buttonColorAdapter.fromJson(reader)
        8 -> messages = messagesAdapter.fromJson(reader)
        9 -> images = imagesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked in argument order, so when both are missing the error names
    // state.
    return MgpItemResponse(
        id = id,
        state = state ?: throw Util.missingProperty("state", "state", reader),
        running = running ?: throw Util.missingProperty("running", "running", reader),
        total_time = totalTime,
        time_left = timeLeft,
        won_idx = wonIdx,
        songs = songs,
        buttonColor = buttonColor,
        messages = messages,
        images = images
    )
  }

  override fun toJson(writer: JsonWriter, value_: MgpItemResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable fields are passed to their adapters as null; whether a null entry appears in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("state")
    stateAdapter.toJson(writer, value_.state)
    writer.name("running")
    booleanAdapter.toJson(writer, value_.running)
    writer.name("total_time")
    longAdapter.toJson(writer, value_.total_time)
    writer.name("time_left")
    longAdapter.toJson(writer, value_.time_left)
    writer.name("won_idx")
    wonIdxAdapter.toJson(writer, value_.won_idx)
    writer.name("songs")
    songsAdapter.toJson(writer, value_.songs)
    writer.name("button_color")
    buttonColorAdapter.toJson(writer, value_.buttonColor)
    writer.name("messages")
    messagesAdapter.toJson(writer, value_.messages)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.endObject()
  }

  /**
   * Capacity 37 is 21 prefix characters plus 15 for the name plus the closing bracket.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("MgpItemResponse").append(')')
  }
}
