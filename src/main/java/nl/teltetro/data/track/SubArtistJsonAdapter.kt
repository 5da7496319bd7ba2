/*
 * Reads and writes SubArtist as a JSON object whose only recognised key, artist, is handled by an
 * Artist adapter taken from Moshi. Other keys are skipped, name and value, so extra fields in the
 * input don't fail the read.
 */
package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SubArtistJsonAdapter(moshi: Moshi) : JsonAdapter<SubArtist>() {
  val options: JsonReader.Options = JsonReader.Options.of("artist")

  val artistAdapter: JsonAdapter<Artist> = moshi.adapter<Artist>(Artist::class.java, emptySet(),
      "artist")

  override fun fromJson(reader: JsonReader): SubArtist {
    var artist: Artist? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null artist value throws at once, while an absent key throws only after the object
          // ends.
          artist = artistAdapter.fromJson(reader) ?: throw unexpectedNull("artist", "artist",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubArtist(
        artist = artist ?: throw missingProperty("artist", "artist", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SubArtist?) {
    // Nulls are refused; callers that may hold null must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist")
    artistAdapter.toJson(writer, value.artist)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SubArtist").append(')')
  }
}
