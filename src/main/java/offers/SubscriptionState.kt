package offers

/**
 * What the app knows of the user's subscription to one offer. isSubscribed tells a settled answer
 * (SUBSCRIBED or UNSUBSCRIBED) from one still unknown or loading.
 */
enum class SubscriptionState(val isSubscribed: Boolean) {
    UNKNOWN(false),
    LOADING(false),
    SUBSCRIBED(true),
    UNSUBSCRIBED(true)
}
