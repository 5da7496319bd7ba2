/*
 * Holds the server's reply to a posted message: id, sentAt and type are required, while the text
 * and both URLs may be absent.
 */
package nl.teltetro.data.message.api

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import data.MediaType

@JsonClass(generateAdapter = true)
public data class PostMessageResponse(
  @Json(name = "id")
  val id: Long,
  @Json(name = "sent_at")
  val sentAt: Date,
  @Json(name = "type")
  val type: MediaType,
  @Json(name = "message")
  val message: String?,
  @Json(name = "media_url")
  val mediaUrl: String?,
  @Json(name = "thumb_url")
  val thumbUrl: String?
)
