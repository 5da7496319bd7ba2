/*
 * Converts comment responses into CommentWithMediaState entries, turning one comment and its
 * direct replies into a single flat list with the parent first. Each entry pairs the comment with
 * a MediaWithState keyed by the comment id.
 */
package comments

import data.MediaWithState
import nl.teltetro.data.comments.CommentItemResponse

/**
 * The media state's id is the comment id as text, and its url is null when the comment has no
 * media.
 */
internal fun CommentItemResponse.toCommentItem(type: CommentType) =
    CommentWithMediaState(
        comment = CommentItem(
            id = id,
            from = from,
            commentedAt = commentedAt.time,
            contentId = contentId,
            text = text,
            replies = replies,
            media = media,
            type = type,
        ),
        mediaWithState = MediaWithState(id.toString(), media?.mediaUrl),
    )

internal fun CommentItemResponse.toCommentItems(): List<CommentWithMediaState> {
    val result = ArrayList<CommentWithMediaState>()

    // first the comment itself
    result.add(this.toCommentItem(CommentType.COMMENT))

    // then all of its replies
    for (reply in replies ?: emptyList()) {
        // Only one level is flattened; a reply's own replies stay inside its CommentItem and are
        // not turned into separate entries.
        result.add(reply.toCommentItem(CommentType.REPLY))
    }

    // distinct() drops any entry equal to an earlier one, keeping the first occurrence and the
    // original order.
    return result.distinct()
}
