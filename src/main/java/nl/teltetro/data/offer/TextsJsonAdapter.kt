/*
 * Converts Texts to and from a JSON object of five optional strings. A single nullable String
 * adapter, created once from the Moshi instance, serves every field in both directions. fromJson
 * fills locals by option index and builds Texts only after endObject, so missing, null or unknown
 * keys are all accepted.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Texts>() {
  /**
   * Indexes 0 to 4 must line up with the branches in fromJson; reordering these names without
   * renumbering those branches sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "body", "action", "footer",
      "button")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): Texts {
    var title: String? = null
    var body: String? = null
    var action: String? = null
    var footer: String? = null
    var button: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> body = stringAdapter.fromJson(reader)
        2 -> action = stringAdapter.fromJson(reader)
        3 -> footer = stringAdapter.fromJson(reader)
        4 -> button = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} yields Texts with all five fields null, and a repeated key keeps its last
    // value.
    return Texts(
        title = title,
        body = body,
        action = action,
        footer = footer,
        button = button
    )
  }

  /**
   * A null Texts is rejected outright; whether null fields appear in the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Texts?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("body")
    stringAdapter.toJson(writer, value.body)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("footer")
    stringAdapter.toJson(writer, value.footer)
    writer.name("button")
    stringAdapter.toJson(writer, value.button)
    writer.endObject()
  }

  /**
   * 27 = 21 for the prefix + 5 for "Texts" + 1 for ')'.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Texts").append(')')
    }
}
