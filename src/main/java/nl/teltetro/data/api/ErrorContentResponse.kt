/*
 * Error reply body holding a required list of message strings.
 */
package nl.teltetro.data.api

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ErrorContentResponse(
    @Json(name = "content")
    val content: List<String>
)
