/*
 * Converts RatingResponse to and from a JSON object with three required keys. fromJson reads keys
 * in any order through the options table and keeps the decoded values in nullable locals. It then
 * throws if any of them is still null. toJson writes the three keys in a fixed order using the
 * same delegate adapters.
 */
package nl.teltetro.data.rating

import app.rating.Rating
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

public class RatingResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RatingResponse>() {
  /**
   * selectName returns a name's index in this list, which must match the 0 to 2 branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("selector_code", "rating",
      "rated_at")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "selectorCode")

  private val ratingAdapter: JsonAdapter<Rating> =
      moshi.adapter(Rating::class.java, emptySet(), "rating")

  private val ratedAtAdapter: JsonAdapter<Date> =
      moshi.adapter(Date::class.java, emptySet(), "ratedAt")

  public override fun fromJson(reader: JsonReader): RatingResponse {
    // A null local after the loop means the key was absent; a repeated key keeps the last value.
    var selectorCode: String? = null
    var rating: Rating? = null
    var ratedAt: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key with a JSON null value fails here through unexpectedNull, before the
          // object is finished.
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null was never in the object, so missingProperty throws; for example,
    // {"selector_code":"x","rating":…} without rated_at fails.
    return RatingResponse(
        selectorCode = selectorCode ?: throw Util.missingProperty("selectorCode", "selector_code",
            reader),
        rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
        ratedAt = ratedAt ?: throw Util.missingProperty("ratedAt", "rated_at", reader)
    )
  }

  /**
   * A null value is rejected, so callers that need to write null must wrap this adapter with
   * nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: RatingResponse?) {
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
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(RatingResponse)"
}
