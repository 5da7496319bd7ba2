/*
 * Reads and writes HeaderImage as a JSON object with the keys "src" and "bg". Unknown keys are
 * skipped. "src" must be present and non-null. "bg" may be absent or null, and in either case it
 * is left null.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeaderImageJsonAdapter(moshi: Moshi) : JsonAdapter<HeaderImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("src", "bg")

  private val srcAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "src")

  /**
   * Resolved from the same String type as srcAdapter, but typed nullable, so a JSON null for "bg"
   * is stored rather than rejected.
   */
  private val bgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "bg")

  /**
   * The capacity of 33 is the exact length: 21 + 11 + 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("HeaderImage").append(')')
  }

  override fun fromJson(reader: JsonReader): HeaderImage {
    var src: String? = null
    var bg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> src = srcAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
        1 -> bg = bgAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // This runs after endObject, so a missing "src" is reported only once the whole object has
    // been consumed.
    return HeaderImage(
        src = src ?: throw Util.missingProperty("src", "src", reader),
        bg = bg
    )
  }

  override fun toJson(writer: JsonWriter, value_: HeaderImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("src")
    srcAdapter.toJson(writer, value_.src)
    writer.name("bg")
    bgAdapter.toJson(writer, value_.bg)
    writer.endObject()
  }
}
