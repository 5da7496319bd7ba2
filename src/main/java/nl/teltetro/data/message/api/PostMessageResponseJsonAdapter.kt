/*
 * Reads and writes the JSON reply to a posted message as PostMessageResponse. fromJson collects
 * values into nullable locals by options index and rejects null for id, sent_at and type. It
 * requires those three only after the object ends. The message, media_url and thumb_url keys may
 * be missing, and then their fields stay null. toJson writes all six keys in a fixed order.
 */
package nl.teltetro.data.message.api

import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import data.MediaType

public class PostMessageResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostMessageResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sent_at", "type", "message",
      "media_url", "thumb_url")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * Moshi must be able to supply Date and MediaType adapters here, because the lookup runs at
   * construction.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "sentAt")

  private val typeAdapter: JsonAdapter<MediaType> =
      moshi.adapter(MediaType::class.java, emptySet(), "type")

  /**
   * One String adapter serves message, media_url and thumb_url, and its label only appears in
   * error text.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun fromJson(reader: JsonReader): PostMessageResponse {
    var id: Long? = null
    var sentAt: Date? = null
    var type: MediaType? = null
    var message: String? = null
    var mediaUrl: String? = null
    var thumbUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> sentAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sentAt", "sent_at",
            reader)
        2 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        // These three get no null check: an absent key leaves the field null, which matches the
        // nullable properties.
        3 -> message = stringAdapter.fromJson(reader)
        4 -> mediaUrl = stringAdapter.fromJson(reader)
        5 -> thumbUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after the whole object is read, so keys may arrive in
    // any order.
    return PostMessageResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        sentAt = sentAt ?: throw Util.missingProperty("sentAt", "sent_at", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        message = message,
        mediaUrl = mediaUrl,
        thumbUrl = thumbUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PostMessageResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("sent_at")
    dateAdapter.toJson(writer, value_.sentAt)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("media_url")
    stringAdapter.toJson(writer, value_.mediaUrl)
    writer.name("thumb_url")
    stringAdapter.toJson(writer, value_.thumbUrl)
    writer.endObject()
  }

  /**
   * Capacity 41 is exact: 21 for the prefix, 19 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PostMessageResponse").append(')') }
}
