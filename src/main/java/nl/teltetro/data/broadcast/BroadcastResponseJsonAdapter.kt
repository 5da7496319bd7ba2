/*
 * Converts between JSON objects and BroadcastResponse by streaming through the reader, and hands
 * each list element to the HeaderImages adapter that Moshi looks up from the same instance.
 * fromJson walks the object's keys once. A duplicate key keeps its last value. The result is built
 * only after the closing brace, so a missing "header_images" fails there. A present but null value
 * fails at once, and both errors report the JSON path. toJson writes the single key back in the
 * same form.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BroadcastResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BroadcastResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("header_images")

  private val headerImagesAdapter: JsonAdapter<List<HeaderImages>> = moshi.adapter(Types.newParameterizedType(List::class.java, HeaderImages::class.java), emptySet(),
      "headerImages")

  /**
   * The capacity of 39 is the exact length of the built string: 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BroadcastResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BroadcastResponse {
    var headerImages: List<HeaderImages>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> headerImages = headerImagesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("headerImages", "header_images",
                reader)
      }
    }
    reader.endObject()
    return BroadcastResponse(
        headerImages = headerImages ?: throw Util.missingProperty("headerImages", "header_images", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BroadcastResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("header_images")
    headerImagesAdapter.toJson(writer, value_.headerImages)
    writer.endObject()
  }
}
