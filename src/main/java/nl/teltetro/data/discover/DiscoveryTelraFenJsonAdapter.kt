/*
 * Reads and writes DiscoveryTelraFen as a JSON object with six keys. id, title, description and
 * images are required and non-null, while description_html and permalink are optional. Reading
 * collects each key into a nullable local through one of four adapters fetched once from Moshi,
 * skips unknown keys, and checks the required ones only after the object is closed. Writing emits
 * all six keys in the same order as the options table.
 */
package nl.teltetro.data.discover

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.api.Images

@Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "NAMED_ARGUMENTS_NOT_ALLOWED",
    "RedundantVisibilityModifier", "REDUNDANT_RETURN_UNIT_TYPE", "LocalVariableName", "unused")
class DiscoveryTelraFenJsonAdapter(moshi: Moshi) : JsonAdapter<DiscoveryTelraFen>() {
  /**
   * The position of each name is the branch number in fromJson, from 0 for id up to 5 for images.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "description_html", "permalink", "images")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * This one adapter serves both title and description; the null checks at their call sites are
   * what make both fields required.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Shared by descriptionHtml and permalink, whose results are stored without checks.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "descriptionHtml")

  private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java,
      emptySet(), "images")

  override fun toString(): String = "GeneratedJsonAdapter(" + "DiscoveryTelraFen" + ")"

  override fun fromJson(reader: JsonReader): DiscoveryTelraFen {
    var id: Int? = null
    var title: String? = null
    var description: String? = null
    var descriptionHtml: String? = null
    var permalink: String? = null
    var images: Images? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // An absent key and an explicit null both leave these two fields null.
        3 -> descriptionHtml = nullableStringAdapter.fromJson(reader)
        4 -> permalink = nullableStringAdapter.fromJson(reader)
        5 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "images", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":3,"title":"A","description":"B","images":{…}} gives an object with
    // descriptionHtml and permalink null. If images is left out, this throws naming images, after
    // the whole object has been read.
    return DiscoveryTelraFen(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        descriptionHtml = descriptionHtml,
        permalink = permalink,
        images = images ?: throw Util.missingProperty("images", "images", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DiscoveryTelraFen?) {
    if (value_ == null) {
      // Null is rejected outright; callers that need null must go through nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("description_html")
    // Optional fields still get their key written; how a null value is written depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.descriptionHtml)
    writer.name("permalink")
    nullableStringAdapter.toJson(writer, value_.permalink)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.endObject()
  }
}
