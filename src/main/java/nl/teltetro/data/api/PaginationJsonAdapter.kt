/*
 * Converts pagination JSON to and from Pagination through Moshi, using the keys total, next and
 * previous. Every field is optional: a missing key or a JSON null leaves it null, and other keys
 * are skipped. One Int adapter and one String adapter, fetched once, serve all three fields.
 */
package nl.teltetro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaginationJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<Pagination>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "next", "previous")

  private val integerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "next")

  override fun fromJson(reader: JsonReader): Pagination {
    var total: Int? = null
    var next: String? = null
    var previous: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so 0, 1 and 2 map to total, next and
      // previous. A repeated key overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> total = integerAdapter.fromJson(reader)
        1 -> next = stringAdapter.fromJson(reader)
        2 -> previous = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Pagination(
        total = total,
        next = next,
        previous = previous
    )
  }

  override fun toJson(writer: JsonWriter, value_: Pagination?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    integerAdapter.toJson(writer, value_.total)
    writer.name("next")
    stringAdapter.toJson(writer, value_.next)
    writer.name("previous")
    stringAdapter.toJson(writer, value_.previous)
    writer.endObject()
  }

  /**
   * The buffer size of 32 is the exact length of the result: 21 characters for the prefix, 10 for
   * Pagination and 1 for the bracket.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Pagination").append(')')
  }
}
