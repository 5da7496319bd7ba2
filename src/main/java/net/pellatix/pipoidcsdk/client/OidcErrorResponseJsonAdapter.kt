/*
 * Converts OidcErrorResponse to and from JSON through Moshi, reading the two keys in any order
 * into nullable locals and writing them back as error_description then error. fromJson fails if
 * either key is absent or null.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OidcErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OidcErrorResponse>() {
  /**
   * Index 0 is error_description and 1 is error; selectName gives -1 for any other key, which is
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_description", "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  @Suppress("ConvertToStringTemplate")
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OidcErrorResponse").append(')')
    }

  @Suppress("USELESS_NULLABLE_CHECK")
  override fun fromJson(reader: JsonReader): OidcErrorResponse {
    // Both stay null until their key is read; a repeated key keeps the last value.
    var description: String? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "error_description", reader)
        1 -> error = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object holding only error throws here, naming error_description as missing.
    return OidcErrorResponse(
        description = description ?: throw Util.missingProperty("description", "error_description",
            reader), error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OidcErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error_description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
