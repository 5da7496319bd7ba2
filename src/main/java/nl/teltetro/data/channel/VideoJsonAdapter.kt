/*
 * Reads and writes a Video as JSON using a string adapter for source and an Extra adapter for
 * extra, both taken from the given Moshi instance. fromJson requires source and accepts extra as
 * absent or null. toJson writes both names in a fixed order.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Video>() {
  /**
   * Index 0 is source and index 1 is extra, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source", "extra")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "source")

  /**
   * Typed as nullable, so a JSON null for extra is accepted and stored.
   */
  private val extraAdapter: JsonAdapter<Extra?> = moshi.adapter<Extra?>(Extra::class.java, emptySet(),
      "extra")

  override fun fromJson(reader: JsonReader): Video {
    reader.beginObject()

    var source: String? = null
    var extra: Extra? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          source = stringAdapter.fromJson(reader)
          // An explicit JSON null for source is rejected here, before the loop goes on.
          if (source == null) {
            throw Util.unexpectedNull("source", "source", reader)
          }
        }
        1 -> extra = extraAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A source key that never appeared is reported as missing rather than as null.
    if (source == null) {
      throw Util.missingProperty("source", "source", reader)
    }
    return Video(
        source = source,
        extra = extra
     )
  }

  override fun toJson(writer: JsonWriter, value_: Video?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("extra")
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }

  /**
   * A capacity of 27 equals the length of "GeneratedJsonAdapter(Video)": 21 + 5 + 1.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Video").append(')') }
}
