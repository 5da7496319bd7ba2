/*
 * Converts RemoteResolvableLinkType.NotSupported to and from a JSON object with one required
 * string field, "type". Reading walks the object's keys, keeps the last "type" value it sees and
 * skips every other key, and writing emits only that field.
 */
package nl.teltetro.data.universalLink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RemoteResolvableLinkType_NotSupportedJsonAdapter(moshi: Moshi) :
  JsonAdapter<RemoteResolvableLinkType.NotSupported>() {
  /**
   * The position of a key in this list is what selectName returns for it, so "type" maps to 0 and
   * any other key maps to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): RemoteResolvableLinkType.NotSupported {
    var type: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once, while an absent key is only detected after the whole
        // object has been read.
        0 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"x": 1} is consumed fully and only then fails as missing "type".
    return RemoteResolvableLinkType.NotSupported(
        type = type ?: throw missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteResolvableLinkType.NotSupported?) {
    // Null is rejected here, so a nullSafe() wrapper is needed to write a JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(59) {
    append("GeneratedJsonAdapter(").append("RemoteResolvableLinkType.NotSupported").append(')')
  }
}
