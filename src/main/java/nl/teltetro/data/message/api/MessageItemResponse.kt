/*
 * Describes one message as read from JSON. It has a required uuid (exposed as id), send time and
 * type, plus optional text, media, sender, hybrid data and emoji reply.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.timeline.Hybrid
import java.util.Date

@JsonClass(generateAdapter = true)
data class MessageItemResponse(@Json(name = "uuid") val id: String,
    @Json(name = "sent_at") val sentAt: Date,
    @Json(name = "type") val type: MessageType,
    @Json(name = "message") val message: String?,
    @Json(name = "media") val media: MediaResponse?,
    @Json(name = "from") val from: MessageFromResponse?,
    @Json(name = "hybrid") val hybrid: Hybrid?,
    @Json(name = "emoji_reply") val emojiReply: String?)
