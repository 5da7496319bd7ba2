/*
 * Converts TrackResponse to and from JSON with Moshi. The constructor fetches one delegate adapter
 * per value type, and properties of the same type share it, so the slug string adapter also
 * handles release year, videoclip and thumbnail. fromJson fills local variables name by name and
 * builds the data class only after the object ends, while toJson writes every property under its
 * wire name. The next track goes through a TrackResponse adapter from the same Moshi instance, so
 * each link in a chain of next objects is read one level deeper.
 */
package nl.teltetro.data.track

import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TrackResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackResponse>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order; adding or reordering names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("played_at", "slug", "title",
      "selector_code", "release_year", "videoclip", "thumbnail", "youtube_ids", "hooks", "artist",
      "sub_artists", "current_editions", "active_editions", "next")

  private val playedAtAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "playedAt")

  private val slugAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "slug")

  /**
   * This adapter is typed non-null but can still return null for a JSON null, so fromJson checks
   * its result for both title and selector_code.
   */
  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val youtubeIdsAdapter: JsonAdapter<YoutubeIds?> = moshi.adapter(YoutubeIds::class.java,
      emptySet(), "youtubeIds")

  private val hooksAdapter: JsonAdapter<Hooks?> = moshi.adapter(Hooks::class.java, emptySet(),
      "hooks")

  private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
      "artist")

  private val subArtistsAdapter: JsonAdapter<List<SubArtist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubArtist::class.java), emptySet(),
      "subArtists")

  /**
   * One list adapter serves both current_editions and active_editions, since both hold lists of
   * TrackEdition.
   */
  private val trackEditionsAdapter: JsonAdapter<List<TrackEdition>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TrackEdition::class.java),
      emptySet(), "currentEditions")

  private val nextAdapter: JsonAdapter<TrackResponse?> = moshi.adapter(TrackResponse::class.java,
      emptySet(), "next")

  /**
   * A name that appears twice overwrites the earlier value, because each branch just reassigns its
   * variable. Required values are checked only after the whole object is read.
   */
  override fun fromJson(reader: JsonReader): TrackResponse {
    var playedAt: Date? = null
    var slug: String? = null
    var title: String? = null
    var selectorCode: String? = null
    var releaseYear: String? = null
    var videoclip: String? = null
    var thumbnail: String? = null
    var youtubeIds: YoutubeIds? = null
    var hooks: Hooks? = null
    var artist: Artist? = null
    var subArtists: List<SubArtist>? = null
    var currentEditions: List<TrackEdition>? = null
    var activeEditions: List<TrackEdition>? = null
    var next: TrackResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> playedAt = playedAtAdapter.fromJson(reader)
        1 -> slug = slugAdapter.fromJson(reader)
        // An explicit null for a required property fails here with unexpectedNull, while an absent
        // one fails later with missingProperty when the object is built.
        2 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> selectorCode = titleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("selectorCode", "selector_code", reader)
        4 -> releaseYear = slugAdapter.fromJson(reader)
        5 -> videoclip = slugAdapter.fromJson(reader)
        6 -> thumbnail = slugAdapter.fromJson(reader)
        7 -> youtubeIds = youtubeIdsAdapter.fromJson(reader)
        8 -> hooks = hooksAdapter.fromJson(reader)
        9 -> artist = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist",
            "artist", reader)
        10 -> subArtists = subArtistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "subArtists", "sub_artists", reader)
        11 -> currentEditions = trackEditionsAdapter.fromJson(reader)
        12 -> activeEditions = trackEditionsAdapter.fromJson(reader)
        13 -> next = nextAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched name and skipValue drops its whole value, nested objects
          // included, so unknown fields never stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only title and selector_code set throws missingProperty for
    // artist, because optional fields default to null but required ones have no fallback.
    return TrackResponse(
        playedAt = playedAt,
        slug = slug,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        selectorCode = selectorCode ?: throw Util.missingProperty("selectorCode", "selector_code",
            reader),
        releaseYear = releaseYear,
        videoclip = videoclip,
        thumbnail = thumbnail,
        youtubeIds = youtubeIds,
        hooks = hooks,
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
        subArtists = subArtists ?: throw Util.missingProperty("subArtists", "sub_artists", reader),
        currentEditions = currentEditions,
        activeEditions = activeEditions,
        next = next
    )
  }

  /**
   * A null root value is refused, so callers writing a possibly null track must wrap this adapter
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TrackResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in declaration order, null ones included; whether a name with a
    // null value appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("played_at")
    playedAtAdapter.toJson(writer, value_.playedAt)
    writer.name("slug")
    slugAdapter.toJson(writer, value_.slug)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("selector_code")
    titleAdapter.toJson(writer, value_.selectorCode)
    writer.name("release_year")
    slugAdapter.toJson(writer, value_.releaseYear)
    writer.name("videoclip")
    slugAdapter.toJson(writer, value_.videoclip)
    writer.name("thumbnail")
    slugAdapter.toJson(writer, value_.thumbnail)
    writer.name("youtube_ids")
    youtubeIdsAdapter.toJson(writer, value_.youtubeIds)
    writer.name("hooks")
    hooksAdapter.toJson(writer, value_.hooks)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("sub_artists")
    subArtistsAdapter.toJson(writer, value_.subArtists)
    writer.name("current_editions")
    trackEditionsAdapter.toJson(writer, value_.currentEditions)
    writer.name("active_editions")
    trackEditionsAdapter.toJson(writer, value_.activeEditions)
    writer.name("next")
    nextAdapter.toJson(writer, value_.next)
    writer.endObject()
  }

  /**
   * The capacity 35 is the exact length of the result: 21 characters of prefix, 13 for
   * TrackResponse and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TrackResponse").append(')') }
}
