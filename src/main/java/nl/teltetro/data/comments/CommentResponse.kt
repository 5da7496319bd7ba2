/*
 * Holds one page of comments together with a total count and pagination details, all three
 * declared non-null.
 */
package nl.teltetro.data.comments

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class CommentResponse(
    @Json(name = "comments") val comments: List<CommentItemResponse>,
    @Json(name = "totalCount") val totalCount: Int,
    @Json(name = "pagination") val pagination: Pagination,
)
