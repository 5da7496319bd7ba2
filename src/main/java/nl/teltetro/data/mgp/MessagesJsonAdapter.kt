/*
 * Converts Messages to and from a JSON object with Moshi, sharing one String adapter for all three
 * keys. fromJson collects each value into a local and builds Messages only after the object
 * closes, so a missing key fails at the end, not at the point of reading. toJson writes the three
 * keys in a fixed order.
 */
package nl.teltetro.data.mgp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessagesJsonAdapter(moshi: Moshi) : JsonAdapter<Messages>() {
  /**
   * The position of each name here is the branch number in fromJson, so reordering this list must
   * be matched there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("teaser", "mgp_finished",
      "button")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "teaser")

  override fun fromJson(reader: JsonReader): Messages {
    var teaser: String? = null
    var mgpFinished: String? = null
    var button: String? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, while a key given as JSON null throws at once
    // instead of being kept.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> teaser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teaser",
            "teaser", reader)
        1 -> mgpFinished = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mgpFinished",
            "mgp_finished", reader)
        2 -> button = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button",
            "button", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Messages(
        teaser = teaser ?: throw Util.missingProperty("teaser", "teaser", reader),
        mgpFinished = mgpFinished ?: throw Util.missingProperty("mgpFinished", "mgp_finished",
            reader),
        button = button ?: throw Util.missingProperty("button", "button", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Messages?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teaser")
    stringAdapter.toJson(writer, value_.teaser)
    writer.name("mgp_finished")
    stringAdapter.toJson(writer, value_.mgpFinished)
    writer.name("button")
    stringAdapter.toJson(writer, value_.button)
    writer.endObject()
  }

  /**
   * Capacity 30 is the exact length of the result: 21 characters of prefix, 8 for the name and one
   * bracket.
   */
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Messages").append(')')
  }
}
