/*
 * Converts between the JSON object of a messages onboarding response and
 * MessagesOnboardingResponse, and all five fields are required. The adapter for each value type is
 * fetched from Moshi once, at construction, and reused by fromJson and toJson. fromJson matches
 * keys against options by index and holds each value in a nullable local. It builds the object
 * only after endObject, so a missing or null field fails with a message naming both the Kotlin
 * property and the JSON key. toJson writes the same five keys in a fixed order.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.channel.Color
import com.squareup.moshi.internal.Util

public class MessagesOnboardingResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MessagesOnboardingResponse>() {
  /**
   * The index order here is what selectName returns and must match the when branches in fromJson:
   * 0 is type through 4 is data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "published_start",
      "published_stop", "color", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Both timestamps share this adapter, and the last argument only labels errors.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "publishedStart")

  private val colorAdapter: JsonAdapter<Color> = moshi.adapter(Color::class.java, emptySet(),
      "color")

  /**
   * Moshi must already be able to provide adapters for Color and MessagesOnboardingData, because
   * the lookup runs while this object is constructed.
   */
  private val dataAdapter: JsonAdapter<MessagesOnboardingData> =
      moshi.adapter(MessagesOnboardingData::class.java, emptySet(), "data")

  public override fun fromJson(reader: JsonReader): MessagesOnboardingResponse {
    var type: String? = null
    var publishedStart: Long? = null
    var publishedStop: Long? = null
    var color: Color? = null
    var data_: MessagesOnboardingData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"type":"a","type":"b"} yields type b.
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> publishedStart = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("publishedStart", "published_start", reader)
        2 -> publishedStop = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("publishedStop", "published_stop", reader)
        3 -> color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        4 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MessagesOnboardingResponse(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        publishedStart = publishedStart ?: throw Util.missingProperty("publishedStart",
            "published_start", reader),
        publishedStop = publishedStop ?: throw Util.missingProperty("publishedStop",
            "published_stop", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MessagesOnboardingResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("published_start")
    longAdapter.toJson(writer, value_.publishedStart)
    writer.name("published_stop")
    longAdapter.toJson(writer, value_.publishedStop)
    writer.name("color")
    colorAdapter.toJson(writer, value_.color)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Capacity 48 is the exact length: 21 characters for the prefix, 26 for the class name and 1 for
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("MessagesOnboardingResponse").append(')') }
}
