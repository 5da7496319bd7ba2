package comments

/**
 * Why a user reports a comment; sent as the "reason" of the report.
 */
enum class CommentReportType {
    SPAM,
    INAPPROPRIATE,
    ANNOYING
}
