/*
 * Decodes and encodes TelraFenResponse as one JSON object, and hands nested values to the adapters
 * Moshi resolves for AudioClip lists, Images and Pagination. fromJson collects each recognised key
 * into a local. It checks the required ones only after the object is closed: "description",
 * "descriptionHtml", "images" and "title" must be present and non-null. "audioclips" and
 * "pagination" may be absent or null. toJson writes all six keys in a fixed order.
 */
package nl.teltetro.data.telrafen

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Images
import nl.teltetro.data.api.Pagination
import com.squareup.moshi.internal.Util

class TelraFenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TelraFenResponse>() {
  /**
   * Indices 0–5 here are the branch numbers in fromJson. The JSON key "audioclips" differs in case
   * from the property audioClips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audioclips", "description",
      "descriptionHtml", "images", "pagination", "title")

  private val nullableListOfAudioClipAdapter: JsonAdapter<List<AudioClip>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AudioClip::class.java), emptySet(),
      "audioclips")

  /**
   * Shared by description, descriptionHtml and title, which are all required strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")

  private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, emptySet(), "images")

  /**
   * Typed nullable, so a JSON null for "pagination" is kept rather than rejected.
   */
  private val nullablePaginationAdapter: JsonAdapter<Pagination?> = moshi.adapter(Pagination::class.java, emptySet(), "pagination")

  /**
   * The capacity of 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for
   * "TelraFenResponse" and 1 for ')'.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TelraFenResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): TelraFenResponse {
    var audioClips: List<AudioClip>? = null
    var description: String? = null
    var descriptionHtml: String? = null
    var images: Images? = null
    var pagination: Pagination? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // There is no null check here, so a missing or null "audioclips" leaves the property null.
        0 -> audioClips = nullableListOfAudioClipAdapter.fromJson(reader)
        // A present but null value fails at once through unexpectedNull. An absent key fails later
        // through missingProperty. Both errors carry the reader's path.
        1 -> description = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("description", "description", reader)
        2 -> descriptionHtml = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("descriptionHtml", "descriptionHtml",
                reader)
        3 -> images = imagesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("images", "images", reader)
        4 -> pagination = nullablePaginationAdapter.fromJson(reader)
        5 -> title = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title", "title", reader)
      }
    }
    reader.endObject()
    // Example: {"description":"d","descriptionHtml":"h","images":{...},"title":"t"} builds a
    // response with audioClips and pagination set to null. Dropping "title" from that input throws
    // here instead.
    return TelraFenResponse(
        audioClips = audioClips,
        description = description ?: throw Util.missingProperty("description", "description", reader),
        descriptionHtml = descriptionHtml ?:
            throw Util.missingProperty("descriptionHtml", "descriptionHtml", reader),
        images = images ?: throw Util.missingProperty("images", "images", reader),
        pagination = pagination,
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TelraFenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("audioclips")
    nullableListOfAudioClipAdapter.toJson(writer, value_.audioClips)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("descriptionHtml")
    stringAdapter.toJson(writer, value_.descriptionHtml)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("pagination")
    nullablePaginationAdapter.toJson(writer, value_.pagination)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
