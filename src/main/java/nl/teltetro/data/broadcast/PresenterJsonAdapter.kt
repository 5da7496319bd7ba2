/*
 * Reads and writes Presenter JSON objects with twelve known keys, mapping snake_case keys such as
 * "twitter_name" to the Kotlin properties. Required fields go through non-null String and Long
 * adapters and are checked twice: once for a JSON null while reading, and once for absence after
 * the object closes. The five optional fields use nullable adapters and are passed through
 * unchecked. Writing names all twelve keys in the table's order; whether a null optional value
 * appears in the output depends on the writer's serializeNulls setting.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PresenterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Presenter>() {
  /**
   * Each name's index here is the branch number in fromJson's when, so the two must change
   * together; for example "email" at index 9 selects branch 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "name", "slug",
      "twitter_name", "twitter_id", "instagram_id", "instagram_username", "facebook_url", "email",
      "description", "theme")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

  /**
   * javaObjectType asks for the boxed Long adapter, which can read and write JSON null; the
   * primitive longAdapter above is used only for id.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "twitterId")

  /**
   * The nullable String values for instagram_username, facebook_url and theme are read through
   * this adapter and stored as they are, null included.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "instagramUsername")

  /**
   * 31 is the length of "GeneratedJsonAdapter(Presenter)".
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Presenter").append(')')
  }

  override fun fromJson(reader: JsonReader): Presenter {
    var type: String? = null
    var id: Long? = null
    var name: String? = null
    var slug: String? = null
    var twitterName: String? = null
    var twitterId: Long? = null
    var instagramId: Long? = null
    var instagramUsername: String? = null
    var facebookUrl: String? = null
    var email: String? = null
    var description: String? = null
    var theme: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        4 -> twitterName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("twitterName",
            "twitter_name", reader)
        // For optional keys, a JSON null and a missing key both leave the slot null, so the
        // constructor cannot tell them apart.
        5 -> twitterId = nullableLongAdapter.fromJson(reader)
        6 -> instagramId = nullableLongAdapter.fromJson(reader)
        7 -> instagramUsername = nullableStringAdapter.fromJson(reader)
        8 -> facebookUrl = nullableStringAdapter.fromJson(reader)
        9 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        10 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        11 -> theme = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName comes before skipValue because selectName returned -1 without consuming the
          // unmatched key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object that lacks "email" but is otherwise complete is read to the end, then
    // fails here with a missing-property error naming email; an object that lacks "theme" yields
    // theme = null.
    return Presenter(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        twitterName = twitterName ?: throw Util.missingProperty("twitterName", "twitter_name",
            reader),
        twitterId = twitterId,
        instagramId = instagramId,
        instagramUsername = instagramUsername,
        facebookUrl = facebookUrl,
        email = email ?: throw Util.missingProperty("email", "email", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        theme = theme
    )
  }

  override fun toJson(writer: JsonWriter, value_: Presenter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("twitter_name")
    stringAdapter.toJson(writer, value_.twitterName)
    writer.name("twitter_id")
    nullableLongAdapter.toJson(writer, value_.twitterId)
    writer.name("instagram_id")
    nullableLongAdapter.toJson(writer, value_.instagramId)
    writer.name("instagram_username")
    nullableStringAdapter.toJson(writer, value_.instagramUsername)
    writer.name("facebook_url")
    nullableStringAdapter.toJson(writer, value_.facebookUrl)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("theme")
    nullableStringAdapter.toJson(writer, value_.theme)
    writer.endObject()
  }
}
