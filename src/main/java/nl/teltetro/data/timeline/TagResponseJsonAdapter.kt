/*
 * Converts between a JSON object and TagResponse, reading and writing only the "tags" key through
 * a list adapter taken from the given Moshi instance. fromJson scans the object's names and skips
 * every other name with its value. toJson always writes the key.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TagResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TagResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "tags")

  override fun fromJson(reader: JsonReader): TagResponse {
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns an index into options, so 0 means "tags". A repeated key overwrites the
      // earlier value, and an absent or null key leaves tags null without any error.
      when (reader.selectName(options)) {
        0 -> tags = tagsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TagResponse(
        tags = tags
    )
  }

  override fun toJson(writer: JsonWriter, value_: TagResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  override fun toString() = "GeneratedJsonAdapter(TagResponse)"
}
