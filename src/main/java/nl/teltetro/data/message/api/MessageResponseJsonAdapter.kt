/*
 * Converts MessageResponse to and from a JSON object that holds the message list, the unread count
 * and the pagination block. fromJson collects each key into a nullable local and skips unknown
 * keys. An explicit null fails at once with the reader's path, and after the object closes each
 * absent key is reported as missing. The message list adapter is looked up for the parameterised
 * type List<MessageItemResponse>, so every element passes through Moshi's adapter for
 * MessageItemResponse. toJson writes the three keys in a fixed order.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination

import com.squareup.moshi.internal.Util

internal class MessageResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageResponse>() {

    /**
     * Indices 0, 1 and 2 here must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "messages",
        "unread_messages_count",
        "pagination"
    )
    private val messagesAdapter: JsonAdapter<List<MessageItemResponse>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MessageItemResponse::class.java),
        emptySet(), "messages"
    )
    /**
     * Keyed by the primitive int type; the !! holds because Int always has a primitive
     * counterpart.
     */
    private val unreadMessagesCountAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(), "unreadMessagesCount"
    )

    private val paginationAdapter: JsonAdapter<Pagination> = moshi.adapter(
        Pagination::class.java,
        emptySet(), "pagination"
    )

    override fun fromJson(reader: JsonReader): MessageResponse {
        reader.beginObject()
        var messages: List<MessageItemResponse>? = null
        var unreadMessagesCount: Int? = null
        var pagination: Pagination? = null
        // A repeated key replaces the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    messages = messagesAdapter.fromJson(reader)
                    if (messages == null) {
                        throw Util.unexpectedNull("messages", "messages", reader)
                    }
                }

                1 -> {
                    unreadMessagesCount = unreadMessagesCountAdapter.fromJson(reader)
                    if (unreadMessagesCount == null) {
                        throw Util.unexpectedNull(
                            "unreadMessagesCount",
                            "unread_messages_count", reader
                        )
                    }
                }

                2 -> {
                    pagination = paginationAdapter.fromJson(reader)
                    if (pagination == null) {
                        throw Util.unexpectedNull("pagination", "pagination", reader)
                    }
                }

                -1 -> {
                    // selectName does not consume an unknown name, so the name is skipped first
                    // and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These presence checks run in a fixed order, so when several keys are absent the error
        // names messages first, then unread_messages_count, then pagination.
        if (messages == null) {
            throw Util.missingProperty("messages", "messages", reader)
        }
        if (unreadMessagesCount == null) {
            throw Util.missingProperty("unreadMessagesCount", "unread_messages_count", reader)
        }
        val safeUnreadMessagesCount = unreadMessagesCount
        return if (pagination != null) {
            MessageResponse(messages, safeUnreadMessagesCount, pagination)
        } else {
            throw Util.missingProperty("pagination", "pagination", reader)
        }
    }

    override fun toJson(writer: JsonWriter, response: MessageResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("messages")
        messagesAdapter.toJson(writer, response.messages)
        writer.name("unread_messages_count")
        unreadMessagesCountAdapter.toJson(writer, response.unreadMessagesCount)
        writer.name("pagination")
        paginationAdapter.toJson(writer, response.pagination)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact length: 21 characters of GeneratedJsonAdapter( plus 15 of
        // MessageResponse plus one parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
                .append("MessageResponse")
                .append(')')
        }
    }
}
