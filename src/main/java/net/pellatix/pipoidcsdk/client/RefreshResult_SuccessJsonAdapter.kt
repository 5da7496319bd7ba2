/*
 * Reads and writes RefreshResult.Success as a JSON object with access_token and refresh_token
 * strings. fromJson matches each name by index against a prebuilt option list and skips unknown
 * names. It rejects explicit nulls and missing fields with Moshi's errors. toJson writes both
 * fields in a fixed order.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RefreshResult_SuccessJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RefreshResult.Success>() {
  /**
   * fromJson's when branches rely on this order: index 0 is access_token and index 1 is
   * refresh_token.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  /**
   * The capacity 43 is the exact output length: 21 characters of prefix, 21 of type name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RefreshResult.Success").append(')') }

  override fun fromJson(reader: JsonReader): RefreshResult.Success {
    var accessToken: String? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accessToken", "access_token", reader)

        1 -> refreshToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("refreshToken", "refresh_token", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run only after the whole object is read, so a missing field is reported at the
    // end. If a key appears twice, the later value wins.
    if (accessToken == null) {
      throw Util.missingProperty("accessToken", "access_token", reader)
    }
    return if (refreshToken != null) {
      RefreshResult.Success(
        accessToken = accessToken,
        refreshToken = refreshToken,
      )
    } else {
      throw Util.missingProperty("refreshToken", "refresh_token", reader)
    }
  }

  override fun toJson(writer: JsonWriter, value_: RefreshResult.Success?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.endObject()
  }
}
