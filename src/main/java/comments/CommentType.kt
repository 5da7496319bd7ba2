package comments

/** Whether a flattened comment entry is a comment itself or one of its replies. */
enum class CommentType {
    COMMENT,
    REPLY
}
