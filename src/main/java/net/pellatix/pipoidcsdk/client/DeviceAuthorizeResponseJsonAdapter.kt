/*
 * Converts DeviceAuthorizeResponse to and from JSON through Moshi. fromJson matches each key
 * against the options table, parses values with one shared String or Int adapter into nullable
 * locals, and builds the response only once all six are set; toJson writes the six keys back in a
 * fixed order.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceAuthorizeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceAuthorizeResponse>() {
  /**
   * selectName returns each key's index here, 0 for verification_uri_complete through 5 for
   * expires_in, or -1 for any other key; the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "verification_uri_complete",
          "verification_uri",
          "user_code",
          "device_code",
          "interval",
          "expires_in",
      )

  /**
   * Serves all four text fields, for reading and writing alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "verificationUriComplete")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "interval")

  @Suppress("ConvertToStringTemplate")
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("DeviceAuthorizeResponse").append(')')
    }

  @Suppress("USELESS_NULLABLE_CHECK")
  override fun fromJson(reader: JsonReader): DeviceAuthorizeResponse {
    // A slot still null after the loop means its key never appeared; a repeated key overwrites the
    // earlier value.
    var verificationUriComplete: String? = null
    var verificationUri: String? = null
    var userCode: String? = null
    var deviceCode: String? = null
    var interval: Int? = null
    var expiresIn: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: user_code selects index 2 and fills userCode, whatever its position in the
      // object.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once, unlike an absent key.
        0 ->
            verificationUriComplete = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("verificationUriComplete", "verification_uri_complete",
                reader)
        1 -> verificationUri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "verificationUri", "verification_uri", reader)
        2 -> userCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userCode",
            "user_code", reader)
        3 -> deviceCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceCode",
            "device_code", reader)
        4 -> interval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval",
            "interval", reader)
        5 -> expiresIn = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
            "expires_in", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value leaves the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are reported only here, after the whole object is consumed.
    return DeviceAuthorizeResponse(
        verificationUriComplete = verificationUriComplete ?: throw
                Util.missingProperty("verificationUriComplete", "verification_uri_complete", reader),
        verificationUri = verificationUri ?: throw Util.missingProperty("verificationUri",
            "verification_uri", reader),
        userCode = userCode ?: throw Util.missingProperty("userCode", "user_code", reader),
        deviceCode = deviceCode ?: throw Util.missingProperty("deviceCode", "device_code", reader),
        interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
        expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader)
    )
  }

  /**
   * Rejects a null value outright; nullable writes need the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceAuthorizeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("verification_uri_complete")
    stringAdapter.toJson(writer, value_.verificationUriComplete)
    writer.name("verification_uri")
    stringAdapter.toJson(writer, value_.verificationUri)
    writer.name("user_code")
    stringAdapter.toJson(writer, value_.userCode)
    writer.name("device_code")
    stringAdapter.toJson(writer, value_.deviceCode)
    writer.name("interval")
    intAdapter.toJson(writer, value_.interval)
    writer.name("expires_in")
    intAdapter.toJson(writer, value_.expiresIn)
    writer.endObject()
  }
}
