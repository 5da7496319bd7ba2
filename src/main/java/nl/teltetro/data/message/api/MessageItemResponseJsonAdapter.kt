/*
 * Reads and writes one message item as a JSON object, mapping its snake_case keys onto
 * MessageItemResponse properties. fromJson walks the object once and stores each field in a
 * nullable local, matching keys by their index in the options table. It builds the result only
 * after the object is closed and the three required fields (uuid, sent_at, type) have been
 * checked; the other five may stay null. toJson writes all eight keys in a fixed order. Each value
 * goes through a per-field adapter that is taken from the Moshi instance once, at construction.
 */
package nl.teltetro.data.message.api

import java.util.Date

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.timeline.Hybrid

import com.squareup.moshi.internal.Util


/**
 * Converts [MessageItemResponse] to and from JSON.
 */
class MessageItemResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageItemResponse>() {
    /**
     * Key order here fixes the index that selectName returns, so the when branches in fromJson
     * must keep the same numbering: sent_at is 1 and emoji_reply is 7, for example.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "uuid",
            "sent_at",
            "type",
            "message",
            "media",
            "from",
            "hybrid",
            "emoji_reply"
        )
    /**
     * The last argument to moshi.adapter is the property name used in error messages, which is why
     * it reads id rather than the JSON key uuid.
     */
    private val uuidAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )
    private val sentAtAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java, emptySet(),
        "sentAt"
    )
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java,
        emptySet(), "type"
    )
    /**
     * Also handles emoji_reply in both directions, because that value is a plain string as well.
     */
    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "message"
    )
    private val mediaAdapter: JsonAdapter<MediaResponse?> = moshi.adapter(
        MediaResponse::class.java,
        emptySet(), "media"
    )
    private val fromAdapter: JsonAdapter<MessageFromResponse> = moshi.adapter(
        MessageFromResponse::class.java,
        emptySet(), "from"
    )
    private val hybridAdapter: JsonAdapter<Hybrid?> = moshi.adapter(
        Hybrid::class.java, emptySet(),
        "hybrid"
    )

    override fun fromJson(reader: JsonReader): MessageItemResponse {
        reader.beginObject()
        var uuid: String? = null
        var sentAt: Date? = null
        var type: MessageType? = null
        var message: String? = null
        var media: MediaResponse? = null
        var from: MessageFromResponse? = null
        var hybrid: Hybrid? = null
        var emojiReply: String? = null

        // Keys may arrive in any order; if a key repeats, the later value overwrites the one read
        // before it.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uuid = uuidAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here, at the reader's current
                    // path, instead of being reported later as a missing property.
                    if (uuid == null) {
                        throw Util.unexpectedNull("id", "uuid", reader)
                    }
                }

                1 -> {
                    sentAt = sentAtAdapter.fromJson(reader)
                    if (sentAt == null) {
                        throw Util.unexpectedNull("sentAt", "sent_at", reader)
                    }
                }

                2 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                // These five fields are optional: a JSON null or an absent key leaves the local as
                // null, with no check.
                3 -> message = messageAdapter.fromJson(reader)
                4 -> media = mediaAdapter.fromJson(reader)
                5 -> from = fromAdapter.fromJson(reader)
                6 -> hybrid = hybridAdapter.fromJson(reader)
                7 -> emojiReply = messageAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unrecognised name unread, so the name has to be skipped
                    // before its value can be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Runs after endObject, so a key that never appeared is reported as missing, which is a
        // separate error from the explicit-null case inside the loop.
        if (uuid == null) {
            throw Util.missingProperty("id", "uuid", reader)
        }

        if (sentAt == null) {
            throw Util.missingProperty("sentAt", "sent_at", reader)
        }

        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }

        return MessageItemResponse(
            id = uuid,
            sentAt = sentAt,
            type = type,
            message = message,
            media = media,
            from = from,
            hybrid = hybrid,
            emojiReply = emojiReply
        )
    }

    override fun toJson(writer: JsonWriter, response: MessageItemResponse?) {
        // This adapter accepts only a non-null value; writing a null is left to a nullSafe
        // wrapper.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether the null is emitted or the
        // pair is dropped depends on the writer's serializeNulls setting.
        writer.name("uuid")
        uuidAdapter.toJson(writer, response.id)
        writer.name("sent_at")
        sentAtAdapter.toJson(writer, response.sentAt)
        writer.name("type")
        typeAdapter.toJson(writer, response.type)
        writer.name("message")
        messageAdapter.toJson(writer, response.message)
        writer.name("media")
        mediaAdapter.toJson(writer, response.media)
        writer.name("from")
        fromAdapter.toJson(writer, response.from)
        writer.name("hybrid")
        hybridAdapter.toJson(writer, response.hybrid)
        writer.name("emoji_reply")
        messageAdapter.toJson(writer, response.emojiReply)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 41 is the exact length of the result: 21 characters of GeneratedJsonAdapter(
        // plus 19 of MessageItemResponse plus the closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(")
                .append("MessageItemResponse")
                .append(')')
        }
    }
}
