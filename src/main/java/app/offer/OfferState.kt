package app.offer

/**
 * Where an offer stands, as the API names it in "state"; the view shows each one its own way.
 */
enum class OfferState(val value: String) {
    HIDDEN("hidden"),
    PREVIEW("preview"),
    RUNNING("running"),
    EXPIRED("expired"),
    SUBSCRIBED("subscribed")
}
