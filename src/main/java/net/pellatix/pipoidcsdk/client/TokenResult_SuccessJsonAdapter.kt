/*
 * Parses and serializes TokenResult.Success, the JSON body of a successful token call, in which
 * access_token, refresh_token and id_token are all required strings. Fields may arrive in any
 * order: each name is matched to an index, and unknown names are skipped. After the object closes,
 * any absent field raises Moshi's missing-property error. Writing emits the three names in
 * declaration order.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokenResult_SuccessJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TokenResult.Success>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token",
      "id_token")

  /**
   * One String adapter is shared by all three fields, because they all have the same type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  /**
   * 41 is the output length: 21 characters of prefix, 19 of type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TokenResult.Success").append(')') }

  override fun fromJson(reader: JsonReader): TokenResult.Success {
    var accessToken: String? = null
    var refreshToken: String? = null
    var idToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null, as in {"access_token":null}, throws here immediately rather than
        // at the missing-field checks after the loop.
        0 -> accessToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accessToken", "access_token", reader)

        1 -> refreshToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("refreshToken", "refresh_token", reader)

        2 -> idToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("idToken", "id_token", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so a body that lacks both refresh_token and id_token
    // reports refresh_token first.
    if (accessToken == null) {
      throw Util.missingProperty("accessToken", "access_token", reader)
    }
    if (refreshToken == null) {
      throw Util.missingProperty("refreshToken", "refresh_token", reader)
    }
    return if (idToken != null) {
      TokenResult.Success(
        accessToken = accessToken,
        refreshToken = refreshToken,
        idToken = idToken,
      )
    } else {
      throw Util.missingProperty("idToken", "id_token", reader)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TokenResult.Success?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("id_token")
    stringAdapter.toJson(writer, value_.idToken)
    writer.endObject()
  }
}
