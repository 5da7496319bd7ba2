/*
 * Describes an onboarding block: a type string, published start and stop values held as Long
 * numbers, a channel Color and the onboarding message data, each mapped from the JSON key named in
 * its annotation.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.channel.Color

@JsonClass(generateAdapter = true)
data class MessagesOnboardingResponse(
    @Json(name = "type")
    val type: String,
    @Json(name = "published_start")
    val publishedStart: Long,
    @Json(name = "published_stop")
    val publishedStop: Long,
    @Json(name = "color")
    val color: Color,
    @Json(name = "data")
    val data: MessagesOnboardingData
)
