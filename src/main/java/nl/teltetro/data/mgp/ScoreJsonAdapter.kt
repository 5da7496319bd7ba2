/*
 * Reads and writes Score as a JSON object, using one Double adapter for both keys. Both keys must
 * be present and non-null when read, otherwise fromJson throws, either while reading the value or
 * after the object closes.
 */
package nl.teltetro.data.mgp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScoreJsonAdapter(moshi: Moshi) : JsonAdapter<Score>() {
  /**
   * Index 0 is real and 1 is percentage, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("real", "percentage")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "real")

  override fun fromJson(reader: JsonReader): Score {
    var real: Double? = null
    var percentage: Double? = null
    reader.beginObject()
    // skipValue discards nested objects or arrays entirely, so extra payload fields never break
    // parsing; a repeated known key keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> real = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("real", "real",
            reader)
        1 -> percentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percentage",
            "percentage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Score(
        real = real ?: throw Util.missingProperty("real", "real", reader),
        percentage = percentage ?: throw Util.missingProperty("percentage", "percentage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Score?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("real")
    doubleAdapter.toJson(writer, value_.real)
    writer.name("percentage")
    doubleAdapter.toJson(writer, value_.percentage)
    writer.endObject()
  }

  /**
   * Capacity 27 is 21 prefix characters, 5 for the name and one bracket.
   */
  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Score").append(')')
  }
}
