/*
 * Converts Song objects to and from JSON objects keyed id, title, artist, image_hash and score,
 * delegating each value to an adapter obtained from the Moshi instance once at construction.
 * fromJson accepts the keys in any order and collects them into nullable locals. It builds the
 * Song only after the closing brace, so a required field that never appeared is reported once the
 * whole object is consumed. toJson writes all five keys in one fixed order under the same names
 * that fromJson matches.
 */
package nl.teltetro.data.mgp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class SongJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Song>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match branches 0
   * to 4 in fromJson; image_hash is the JSON name of the imageHash property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "artist",
      "image_hash", "score")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val imageHashAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageHash")

  private val scoreAdapter: JsonAdapter<Score> = moshi.adapter(Score::class.java, emptySet(),
      "score")

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Song").append(')') }

  public override fun fromJson(reader: JsonReader): Song {
    var id: Long? = null
    var title: String? = null
    var artist: String? = null
    var imageHash: String? = null
    var score: Score? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?:
            throw unexpectedNull("id", "id", reader)
        1 -> title = titleAdapter.fromJson(reader) ?:
            throw unexpectedNull("title", "title", reader)
        // artist reuses the String adapter of title, since both are non-null strings.
        2 -> artist = titleAdapter.fromJson(reader) ?:
            throw unexpectedNull("artist", "artist", reader)
        // imageHash is the only optional field here: an explicit null or an absent key both leave
        // it null without any error.
        3 -> imageHash = imageHashAdapter.fromJson(reader)
        4 -> score = scoreAdapter.fromJson(reader) ?:
            throw unexpectedNull("score", "score", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Song(
        id = id ?: throw missingProperty("id", "id", reader),
        title = title ?: throw missingProperty("title", "title", reader),
        artist = artist ?: throw missingProperty("artist", "artist", reader),
        imageHash = imageHash,
        score = score ?: throw missingProperty("score", "score", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Song?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("artist")
    titleAdapter.toJson(writer, value_.artist)
    writer.name("image_hash")
    imageHashAdapter.toJson(writer, value_.imageHash)
    writer.name("score")
    scoreAdapter.toJson(writer, value_.score)
    writer.endObject()
  }
}
