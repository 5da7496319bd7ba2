package websocket

import com.squareup.moshi.Json

/**
 * Which changes of the entity a subscription receives, sent as "action" in a SubscribeAction.
 */
enum class SubscriptionAction {
    @Json(name = "change") CHANGE,
    @Json(name = "delete") DELETE,
    @Json(name = "emoji") EMOJI,
    @Json(name = "message") MESSAGE,
    @Json(name = "new") NEW,
    @Json(name = "play") PLAY,
    @Json(name = "update") UPDATE,
    @Json(name = "vote") VOTE
}
