package nl.teltetro.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body of a failed API call: {"errors": {"content": [...]}}. Read by ErrorResponseJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "errors")
    val errors: ErrorContentResponse
)
