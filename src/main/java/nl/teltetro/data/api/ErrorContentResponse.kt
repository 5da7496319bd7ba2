package nl.teltetro.data.api

import nl.JsonClass
import nl.Json

/**
 * A parsed instance always has a non-null content list.
 */
@JsonClass(generateAdapter = true)
data class ErrorContentResponse(
    @Json(name = "content")
    val content: List<String>
)
