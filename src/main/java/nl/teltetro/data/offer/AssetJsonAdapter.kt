/*
 * Reads and writes Asset as a JSON object with url, width and height, where every field is
 * optional. An absent key or an explicit null leaves that field null and never throws. Unknown
 * keys are skipped together with their values, and a repeated key keeps its last value. toJson
 * always writes the three keys in the same order through the adapters looked up once from Moshi.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AssetJsonAdapter(moshi: Moshi) : JsonAdapter<Asset>() {

  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val urlAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  /**
   * One adapter serves both width and height; java.lang.Integer is requested rather than primitive
   * int so that the adapter accepts null.
   */
  private val integerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Asset").append(')') }

  override fun fromJson(reader: JsonReader): Asset {
    var url: String? = null
    var width: Int? = null
    var height: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = urlAdapter.fromJson(reader)
        1 -> width = integerAdapter.fromJson(reader)
        2 -> height = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Asset(
        url = url,
        width = width,
        height = height
    )
  }

  override fun toJson(writer: JsonWriter, value_: Asset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    urlAdapter.toJson(writer, value_.url)
    writer.name("width")
    integerAdapter.toJson(writer, value_.width)
    writer.name("height")
    integerAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
