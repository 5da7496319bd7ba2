/*
 * Reads and writes Copy as a JSON object with two required Texts values, default and success, both
 * handled by a single Texts adapter taken from Moshi. fromJson separates two failures. A key that
 * is present with a null value throws at once through unexpectedNull. A key that never appears
 * throws through missingProperty only after the closing brace.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class CopyJsonAdapter(moshi: Moshi) : JsonAdapter<Copy>() {

  private val options: JsonReader.Options = JsonReader.Options.of("default", "success")

  private val textsAdapter: JsonAdapter<Texts> =
      moshi.adapter(Texts::class.java, emptySet(), "default")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Copy").append(')') }

  override fun fromJson(reader: JsonReader): Copy {
    // Nullable locals let the code tell after the loop which keys were never seen; a repeated key
    // simply overwrites the earlier value.
    var defaultTexts: Texts? = null
    var successTexts: Texts? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> defaultTexts = textsAdapter.fromJson(reader) ?:
            throw unexpectedNull("default", "default", reader)
        1 -> successTexts = textsAdapter.fromJson(reader) ?:
            throw unexpectedNull("success", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Copy(
        default = defaultTexts ?: throw missingProperty("default", "default",
            reader), success = successTexts ?: throw missingProperty("success", "success",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Copy?) {
    // Accepts only non-null values; callers that may hold a null Copy must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("default")
    textsAdapter.toJson(writer, value_.default)
    writer.name("success")
    textsAdapter.toJson(writer, value_.success)
    writer.endObject()
  }
}
