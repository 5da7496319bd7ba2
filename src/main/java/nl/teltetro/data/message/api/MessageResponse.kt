/*
 * Holds one page of message items, together with the unread-message count and the pagination data;
 * all three are required in the JSON.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class MessageResponse(
    @Json(name = "messages")
    val messages: List<MessageItemResponse>,
    @Json(name = "unread_messages_count")
    val unreadMessagesCount: Int,
    @Json(name = "pagination")
    val pagination: Pagination
)
