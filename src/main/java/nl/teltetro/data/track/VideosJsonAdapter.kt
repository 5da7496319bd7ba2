/*
 * Reads and writes Videos with Moshi through one string adapter that serves all three properties.
 * Since none is required, a missing or null field just stays null.
 */
package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class VideosJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Videos>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "tag", "id")

  private val typeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * An empty object yields Videos with all three fields null, and unknown names are skipped along
   * with their values.
   */
  override fun fromJson(reader: JsonReader): Videos {
    var type: String? = null
    var tag: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        1 -> tag = typeAdapter.fromJson(reader)
        2 -> id = typeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Videos(
        type = type,
        tag = tag,
        id = id
    )
  }

  /**
   * Writes type, tag and id in that order, after rejecting a null root value.
   */
  override fun toJson(writer: JsonWriter, value_: Videos?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("tag")
    typeAdapter.toJson(writer, value_.tag)
    writer.name("id")
    typeAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * 28 is the result's length: 21 for the prefix, 6 for Videos and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Videos").append(')') }
}
