/*
 * Reads and writes OfferSubscribedResponse as a JSON object with the single required boolean
 * subscribed. fromJson skips any other key and rejects a null result. It fails after the object
 * closes if the key never appeared. toJson writes the one field.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferSubscribedResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferSubscribedResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subscribed")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "subscribed")

  override fun fromJson(reader: JsonReader): OfferSubscribedResponse {
    var subscribed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> subscribed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscribed",
            "subscribed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {}, subscribed is still null here, so missingProperty throws. {"subscribed":false,"x":1}
    // gives subscribed = false, and x is skipped.
    return OfferSubscribedResponse(
        subscribed = subscribed ?: throw Util.missingProperty("subscribed", "subscribed", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: OfferSubscribedResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscribed")
    booleanAdapter.toJson(writer, value.subscribed)
    writer.endObject()
  }

  /**
   * 45 = 21 for the prefix + 23 for the type name + 1 for ')'.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OfferSubscribedResponse").append(')')
    }
}
