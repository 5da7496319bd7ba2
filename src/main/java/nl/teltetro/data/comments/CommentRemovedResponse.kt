/*
 * Pairs a comment id with a content id, read from the JSON keys "id" and the snake_case
 * "content_id".
 */
package nl.teltetro.data.comments

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentRemovedResponse(
    @Json(name = "content_id") val contentId: Int,
    @Json(name = "id") val id: Long,
)
