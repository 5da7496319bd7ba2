/*
 * Converts between a JSON object and TimelineAdResponse, and all three keys are required. fromJson
 * collects values into nullable locals while it scans names in any order, then builds the object
 * after endObject. A key that is present but null fails at once, while a missing key fails only at
 * the end. toJson writes the keys in a fixed order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimelineAdResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TimelineAdResponse>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("url", "starting_pos", "step")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * This one Int adapter reads and writes both starting_pos and step.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "startingPosition")

  override fun fromJson(reader: JsonReader): TimelineAdResponse {
    reader.beginObject()
    var url: String? = null
    var startingPosition: Int? = null
    var step: Int? = null
    while (reader.hasNext()) {
      // The indices follow the order in options: 0 is url, 1 is starting_pos and 2 is step. A
      // duplicate key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        1 -> startingPosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "startingPosition", "starting_pos", reader)
        2 -> step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"url":"x","step":2} the loop ends with startingPosition still null, so the
    // missingProperty error for starting_pos is thrown here.
    return TimelineAdResponse(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        startingPosition = startingPosition ?: throw Util.missingProperty("startingPosition",
            "starting_pos", reader),
        step = step ?: throw Util.missingProperty("step", "step", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TimelineAdResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("starting_pos")
    intAdapter.toJson(writer, value_.startingPosition)
    writer.name("step")
    intAdapter.toJson(writer, value_.step)
    writer.endObject()
  }

  override fun toString() = "GeneratedJsonAdapter(TimelineAdResponse)"
}
