/*
 * Reads and writes TracksResponse with Moshi. Each played track is delegated to a TrackResponse
 * list adapter, and the paging data to a Pagination adapter from the same Moshi instance.
 */
package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

public class TracksResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TracksResponse>() {
  /**
   * Indexes 0 and 1 here match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("played_tracks", "pagination")

  private val itemsAdapter: JsonAdapter<List<TrackResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackResponse::class.java),
      emptySet(), "items")

  private val paginationAdapter: JsonAdapter<Pagination> = moshi.adapter(Pagination::class.java,
      emptySet(), "pagination")

  /**
   * Both properties are required. An explicit null throws unexpectedNull at its branch, and an
   * absent key throws missingProperty after endObject. An empty played_tracks array is accepted as
   * an empty list.
   */
  override fun fromJson(reader: JsonReader): TracksResponse {
    var items: List<TrackResponse>? = null
    var pagination: Pagination? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "played_tracks", reader)
        1 -> pagination = paginationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagination",
            "pagination", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TracksResponse(
        items = items ?: throw Util.missingProperty("items", "played_tracks", reader),
        pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader)
    )
  }

  /**
   * Writes played_tracks and then pagination; a null root value throws instead of writing JSON
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: TracksResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("played_tracks")
    itemsAdapter.toJson(writer, value_.items)
    writer.name("pagination")
    paginationAdapter.toJson(writer, value_.pagination)
    writer.endObject()
  }

  /**
   * 36 is the result's length: 21 for the prefix, 14 for TracksResponse and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TracksResponse").append(')') }
}
