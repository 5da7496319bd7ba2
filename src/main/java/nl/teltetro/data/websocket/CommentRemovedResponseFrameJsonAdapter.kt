/*
 * Reads and writes CommentRemovedResponseFrame as JSON through Moshi. fromJson scans the object
 * once, matches keys by their position in options, ignores unknown keys and rejects explicit
 * nulls. All four constructor fields must be present. ids is not a constructor parameter, so it is
 * assigned to the built object afterward, and only when the JSON contained it. toJson emits the
 * same five keys, writing the comment property under data.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.comments.CommentRemovedResponse
import com.squareup.moshi.internal.Util

public class CommentRemovedResponseFrameJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentRemovedResponseFrame>() {
  /**
   * selectName returns the index in this list, which picks the branch in fromJson; the comment
   * property travels under the key data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("station", "entity", "action",
      "data", "ids")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "station")

  private val commentAdapter: JsonAdapter<CommentRemovedResponse> =
      moshi.adapter(CommentRemovedResponse::class.java, emptySet(), "comment")

  /**
   * Builds the parameterized type List<Integer> so Moshi supplies an adapter for a list of boxed
   * ints.
   */
  private val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "ids")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("CommentRemovedResponseFrame").append(')') }

  override fun fromJson(reader: JsonReader): CommentRemovedResponseFrame {
    var station: String? = null
    var entity: String? = null
    var action: String? = null
    var comment: CommentRemovedResponse? = null
    var ids: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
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
          // Error messages name both the property, comment, and its JSON key, data.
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
    // A missing required key throws here, before ids is considered.
    var result = CommentRemovedResponseFrame(
        station = station ?: throw Util.missingProperty("station", "station", reader),
        entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        comment = comment ?: throw Util.missingProperty("comment", "data", reader)
    )
    // When the key was absent, the value IdListFrame already holds is kept; an ids key explicitly
    // set to null has already thrown inside the loop.
    result.ids = ids ?: result.ids
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CommentRemovedResponseFrame?) {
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
    // ids is written even though the constructor does not take it, so a write followed by a read
    // preserves it.
    writer.name("ids")
    idsAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
