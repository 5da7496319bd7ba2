/*
 * Converts RatedTracksResponse to and from a JSON object field by field. fromJson matches each key
 * against a fixed options table and decodes its value through delegate adapters taken from the
 * Moshi instance at construction. It collects the values in nullable locals before building the
 * object. toJson writes the seven keys in the same fixed order. The order of names in options must
 * stay in step with the index branches in fromJson.
 */
package nl.teltetro.data.rating

import app.rating.Rating
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.track.Artist
import com.squareup.moshi.internal.Util
import java.util.Date

public class RatedTracksResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RatedTracksResponse>() {
  /**
   * selectName returns a name's position in this list, so selector_code is 0 and artist is 6;
   * reordering the list breaks the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("selector_code", "rating",
      "rated_at", "title", "bio", "thumbnail", "artist")

  /**
   * Shared by the two required string fields, selectorCode and title.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "selectorCode")

  private val ratingAdapter: JsonAdapter<Rating> =
      moshi.adapter(Rating::class.java, emptySet(), "rating")

  private val ratedAtAdapter: JsonAdapter<Date> =
      moshi.adapter(Date::class.java, emptySet(), "ratedAt")

  /**
   * Same String type as stringAdapter but nullable, so a JSON null is kept as null for bio and
   * thumbnail instead of raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bio")

  private val artistAdapter: JsonAdapter<Artist> =
      moshi.adapter(Artist::class.java, emptySet(), "artist")

  public override fun fromJson(reader: JsonReader): RatedTracksResponse {
    // Locals start as null so that a key never seen can be detected after the loop; a repeated key
    // overwrites the earlier value.
    var selectorCode: String? = null
    var rating: Rating? = null
    var ratedAt: Date? = null
    var title: String? = null
    var bio: String? = null
    var thumbnail: String? = null
    var artist: Artist? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required field fails at once through unexpectedNull, naming both the
          // Kotlin and the JSON name.
          selectorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectorCode",
              "selector_code", reader)
        }
        1 -> {
          rating = ratingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating", "rating",
              reader)
        }
        2 -> {
          ratedAt = ratedAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ratedAt", "rated_at",
              reader)
        }
        3 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        }
        4 -> bio = nullableStringAdapter.fromJson(reader)
        5 -> thumbnail = nullableStringAdapter.fromJson(reader)
        6 -> {
          artist = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null means its key never appeared, so missingProperty throws.
    // For example, an object with no "artist" fails even if every other key is present. bio and
    // thumbnail simply stay null.
    return RatedTracksResponse(
        selectorCode = selectorCode ?: throw Util.missingProperty("selectorCode", "selector_code",
            reader),
        rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
        ratedAt = ratedAt ?: throw Util.missingProperty("ratedAt", "rated_at", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        bio = bio,
        thumbnail = thumbnail,
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader)
    )
  }

  /**
   * Keys are written in options order, and a null bio or thumbnail is passed to the nullable
   * adapter rather than skipped here.
   */
  public override fun toJson(writer: JsonWriter, value_: RatedTracksResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("selector_code")
    stringAdapter.toJson(writer, value_.selectorCode)
    writer.name("rating")
    ratingAdapter.toJson(writer, value_.rating)
    writer.name("rated_at")
    ratedAtAdapter.toJson(writer, value_.ratedAt)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("bio")
    nullableStringAdapter.toJson(writer, value_.bio)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(RatedTracksResponse)"
}
