/*
 * Maps Assets to and from a JSON object whose only recognised key is timeline. Any other key is
 * skipped with its value, and a missing timeline leaves the field null rather than failing.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AssetsJsonAdapter(moshi: Moshi) : JsonAdapter<Assets>() {

  private val options: JsonReader.Options = JsonReader.Options.of("timeline")

  /**
   * Resolved once per adapter instance, so every nested timeline object reuses the same Asset
   * adapter.
   */
  private val timelineAdapter: JsonAdapter<Asset?> =
      moshi.adapter(Asset::class.java, emptySet(), "timeline")

  /**
   * Capacity 28 is the exact label length: 21 characters of GeneratedJsonAdapter( plus 6 for
   * Assets plus the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Assets").append(')') }

  override fun fromJson(reader: JsonReader): Assets {
    var timeline: Asset? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> timeline = timelineAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Assets(
        timeline = timeline
    )
  }

  override fun toJson(writer: JsonWriter, value_: Assets?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeline")
    timelineAdapter.toJson(writer, value_.timeline)
    writer.endObject()
  }
}
