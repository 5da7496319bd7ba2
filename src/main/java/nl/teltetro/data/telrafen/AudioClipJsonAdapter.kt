/*
 * Reads and writes AudioClip JSON with Moshi for twelve keys, using one adapter per value type.
 * Several fields share an adapter; for instance, the String adapter serves identifier, title,
 * description and audioUrl. Reading fills local variables in whatever order the keys arrive and
 * builds the clip only after the object is closed. Writing emits all twelve names in a fixed
 * order. A nested telraFen value goes to the TelraFenResponse adapter, whose clip lists come back
 * through this adapter.
 */
package nl.teltetro.data.telrafen

import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.api.Images
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class AudioClipJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<AudioClip>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "identifier", "title",
      "season", "episode", "description", "descriptionHtml", "images", "duration", "audioUrl",
      "clipPublishedAt", "telraFen")

  /**
   * This uses the primitive int type; season and episode use the boxed-type adapter below because
   * they may be null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "identifier")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "season")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "descriptionHtml")

  private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, emptySet(),
      "images")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "duration")

  /**
   * Moshi has no built-in adapter for java.util.Date, so the Moshi instance passed in must supply
   * one, or this lookup fails when the adapter is built.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "clipPublishedAt")

  /**
   * TelraFenResponse holds a list of AudioClip, so clips and shows can nest inside each other.
   */
  private val telraFenResponseAdapter: JsonAdapter<TelraFenResponse?> =
      moshi.adapter(TelraFenResponse::class.java, emptySet(), "telraFen")

  /**
   * Required keys are checked at two points: a JSON null is rejected when its value is read, while
   * an absent key is found only after the loop. For example, {"id": 5, "title": null} fails at
   * title, but {"id": 5} reads through and then fails on identifier, the first unset required
   * argument after id.
   */
  override fun fromJson(reader: JsonReader): AudioClip {
    var id: Int? = null
    var identifier: String? = null
    var title: String? = null
    var season: Int? = null
    var episode: Int? = null
    var description: String? = null
    var descriptionHtml: String? = null
    var images: Images? = null
    var duration: Double? = null
    var audioUrl: String? = null
    var clipPublishedAt: Date? = null
    var telraFen: TelraFenResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each index follows the key order in options, so adding or reordering keys there means
      // renumbering these branches. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> identifier = stringAdapter.fromJson(reader) ?: throw unexpectedNull("identifier",
            "identifier", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
            reader)
        3 -> season = nullableIntAdapter.fromJson(reader)
        4 -> episode = nullableIntAdapter.fromJson(reader)
        5 -> description = stringAdapter.fromJson(reader) ?: throw unexpectedNull("description",
            "description", reader)
        6 -> descriptionHtml = nullableStringAdapter.fromJson(reader)
        7 -> images = imagesAdapter.fromJson(reader) ?: throw unexpectedNull("images", "images",
            reader)
        8 -> duration = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("duration",
            "duration", reader)
        9 -> audioUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("audioUrl",
            "audioUrl", reader)
        10 -> clipPublishedAt = dateAdapter.fromJson(reader) ?: throw unexpectedNull("clipPublishedAt",
            "clipPublishedAt", reader)
        11 -> telraFen = telraFenResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before any missing required field is reported, because a field may
    // arrive anywhere among the keys.
    reader.endObject()
    return AudioClip(
        id = id ?: throw missingProperty("id", "id", reader),
        identifier = identifier ?: throw missingProperty("identifier", "identifier", reader),
        title = title ?: throw missingProperty("title", "title", reader),
        season = season,
        episode = episode,
        description = description ?: throw missingProperty("description", "description", reader),
        descriptionHtml = descriptionHtml,
        images = images ?: throw missingProperty("images", "images", reader),
        duration = duration ?: throw missingProperty("duration", "duration", reader),
        audioUrl = audioUrl ?: throw missingProperty("audioUrl", "audioUrl", reader),
        clipPublishedAt = clipPublishedAt ?: throw missingProperty("clipPublishedAt",
            "clipPublishedAt", reader),
        telraFen = telraFen
    )
  }

  /**
   * Every name is written even when season, episode, descriptionHtml or telraFen is null. Whether
   * those nulls show in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: AudioClip?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.name("episode")
    nullableIntAdapter.toJson(writer, value_.episode)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("descriptionHtml")
    nullableStringAdapter.toJson(writer, value_.descriptionHtml)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("duration")
    doubleAdapter.toJson(writer, value_.duration)
    writer.name("audioUrl")
    stringAdapter.toJson(writer, value_.audioUrl)
    writer.name("clipPublishedAt")
    dateAdapter.toJson(writer, value_.clipPublishedAt)
    writer.name("telraFen")
    telraFenResponseAdapter.toJson(writer, value_.telraFen)
    writer.endObject()
  }

  /**
   * 31 is the exact length of GeneratedJsonAdapter(AudioClip): 21 + 9 + 1 characters.
   */
  override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("AudioClip").append(')')
  }
}
