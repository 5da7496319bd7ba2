package app.push

/**
 * The kinds of push message, each with its own notification channel. [tag] is the push's "type"
 * and the notification tag; [value] is the name sent with the push token and to analytics.
 */
enum class NotificationType(val tag: String, val value: String) {
    MESSAGES("messages", "messages"),
    COMMENTS("comments", "comments"),
    CALL_TO_ACTION("call_to_action", "call_to_action")
}
