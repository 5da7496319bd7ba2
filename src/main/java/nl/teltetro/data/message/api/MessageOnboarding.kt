/*
 * Holds one onboarding message: its text under the JSON key content and its sender under from,
 * both required.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageOnboarding(
    @Json(name = "content")
    val content: String,
    @Json(name = "from")
    val from: MessageFromResponse
)
