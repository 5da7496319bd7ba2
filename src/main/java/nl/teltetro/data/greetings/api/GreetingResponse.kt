/*
 * Moshi model for a greeting with start and end times and public and personalized message texts,
 * all four required.
 */
package nl.teltetro.data.greetings.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class GreetingResponse(
    @Json(name = "start_time") val startTime: Date,
    @Json(name = "end_time") val endTime: Date,
    @Json(name = "public_message") val publicMessage: String,
    @Json(name = "personalized_message") val personalizedMessage: String)
