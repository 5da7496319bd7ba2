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

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  /**
   * The 41 is the exact length: 21 for the prefix, 19 for "TokenResult.Success" and 1 for ')'.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TokenResult.Success").append(')') }

  override fun fromJson(reader: JsonReader): TokenResult.Success {
    var accessToken: String? = null
    var refreshToken: String? = null
    var idToken: String? = null
    reader.c()
    while (reader.g()) {
      when (reader.X(options)) {
        0 -> accessToken = stringAdapter.fromJson(reader) ?:
            throw Util.y("accessToken", "access_token", reader)

        1 -> refreshToken = stringAdapter.fromJson(reader) ?:
            throw Util.y("refreshToken", "refresh_token", reader)

        // An explicit null for any of the three tokens fails inside the loop; a repeated key keeps
        // the last value.
        2 -> idToken = stringAdapter.fromJson(reader) ?:
            throw Util.y("idToken", "id_token", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.e0()
          reader.f0()
        }
      }
    }
    reader.e()
    // Missing keys are checked in field order, so the reported field is the first one absent.
    if (accessToken == null) {
      throw Util.p("accessToken", "access_token", reader)
    }
    if (refreshToken == null) {
      throw Util.p("refreshToken", "refresh_token", reader)
    }
    return if (idToken != null) {
      TokenResult.Success(
        accessToken = accessToken,
        refreshToken = refreshToken,
        idToken = idToken,
      )
    } else {
      throw Util.p("idToken", "id_token", reader)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TokenResult.Success?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.o("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.o("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.o("id_token")
    stringAdapter.toJson(writer, value_.idToken)
    writer.h()
  }
}
