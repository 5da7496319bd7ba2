/*
 * Serializes CommentResponseFrame with Moshi, following the same scheme as the removed-comment
 * adapter but with a CommentItemResponse payload. While reading, unknown keys are dropped and any
 * known key holding null fails at once. After the object closes, station, entity, action and data
 * are required to build the frame. ids is then copied onto the result only if it was read. Writing
 * produces the five keys in the same fixed order.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.comments.CommentItemResponse
import com.squareup.moshi.internal.Util

public class CommentResponseFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentResponseFrame>() {
  /**
   * The branch numbers in fromJson are positions in this list, so reordering it changes which
   * field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("station", "entity", "action",
      "data", "ids")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "station")

  private val commentAdapter: JsonAdapter<CommentItemResponse> =
      moshi.adapter(CommentItemResponse::class.java, emptySet(), "comment")

  /**
   * The element type is the boxed Integer, matching the List<Int> property.
   */
  private val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "ids")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CommentResponseFrame").append(')') }

  override fun fromJson(reader: JsonReader): CommentResponseFrame {
    var station: String? = null
    var entity: String? = null
    var action: String? = null
    var comment: CommentItemResponse? = null
    var ids: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unmatched key gives -1, and both its name and value are consumed so the reader stays
      // aligned.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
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
          // A null payload is reported against the property comment and the key data.
          comment = commentAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("comment", "data", reader)
        }
        4 -> {
          ids = idsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ids", "ids", reader)
        }
      }
    }
    reader.endObject()
    // Construction throws if any of the four required keys never appeared.
    var result = CommentResponseFrame(
        station = station ?: throw Util.missingProperty("station", "station", reader),
        entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        comment = comment ?: throw Util.missingProperty("comment", "data", reader)
    )
    // A missing ids key leaves the default from IdListFrame in place.
    result.ids = ids ?: result.ids
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CommentResponseFrame?) {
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
    commentAdapter.toJson(writer, value_.comment)
    // ids is emitted alongside the constructor fields so it survives serialization.
    writer.name("ids")
    idsAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
