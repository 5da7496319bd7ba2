/*
 * Immutable comment record produced by the mapping functions, where type marks whether it is a
 * top-level comment or a reply.
 */
package comments

import nl.teltetro.data.comments.CommentFrom
import nl.teltetro.data.comments.CommentItemResponse
import nl.teltetro.data.message.api.MediaResponse

data class CommentItem(
    val id: Long,
    val from: CommentFrom,
    val commentedAt: Long,
    val contentId: Int,
    val text: String?,
    val replies: List<CommentItemResponse>?,
    val media: MediaResponse?,
    val type: CommentType,
)
