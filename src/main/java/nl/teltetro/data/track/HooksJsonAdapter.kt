package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNUSED_PARAMETER")
class HooksJsonAdapter(moshi: Moshi) : JsonAdapter<Hooks>() {
  override fun fromJson(reader: JsonReader): Hooks {
    // Every key is skipped together with its value.
    reader.beginObject()
    while (reader.hasNext()) {
      reader.skipName()
      reader.skipValue()
    }
    reader.endObject()
    return Hooks()
  }

  override fun toJson(writer: JsonWriter, value: Hooks?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Hooks").append(')')
  }
}
