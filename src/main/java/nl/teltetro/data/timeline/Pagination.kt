/*
 * Holds the nullable next and previous pagination strings that PaginationJsonAdapter reads from
 * JSON.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Pagination(
    @Json(name = "next")
    val next: String?,
    @Json(name = "previous")
    val previous: String?,
)
