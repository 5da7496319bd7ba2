package app.push

/**
 * The kinds of push notification: [value] names a kind the user enabled when the push token is
 * registered and in analytics, [tag] is the type a push carries and the tag of its notification.
 */
enum class NotificationType(val value: String) {
    MESSAGES("messages"),
    COMMENTS("comments"),
    CALL_TO_ACTION("call_to_action");

    val tag: String get() = value
}
