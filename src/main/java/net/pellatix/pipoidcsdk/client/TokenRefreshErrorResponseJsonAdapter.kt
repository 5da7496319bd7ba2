/*
 * Converts TokenRefreshErrorResponse to and from a JSON object holding one required error string.
 * Other keys are skipped while reading. A null or absent error fails with a Moshi exception, and
 * writing a null value throws instead of emitting JSON null.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokenRefreshErrorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TokenRefreshErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "error")

  /**
   * 47 matches the output length: 21 characters of prefix, 25 of type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TokenRefreshErrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): TokenRefreshErrorResponse {
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For the input {"error":"invalid_grant","x":1}, only "error" matches (index 0). The name
        // "x" returns -1 and is skipped, leaving error set to invalid_grant.
        0 -> error = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("error", "error", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (error != null) {
      TokenRefreshErrorResponse(
        error = error,
      )
    } else {
      throw Util.missingProperty("error", "error", reader)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TokenRefreshErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
