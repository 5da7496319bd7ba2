/*
 * Holds a message sender's optional name and image, as read from JSON.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageFromResponse(
    @Json(name = "name") val name: String?, @Json(name = "image") val image: String?)
