/*
 * Paging details, made of the page size and optional cursor keys for neighbouring pages.
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetaResponse(
  @Json(name = "per_page") val perPage: Int,
  @Json(name = "next_cursor") val nextCursorKey: String?,
  @Json(name = "previous_cursor") val previousCursorKey: String?,
)
