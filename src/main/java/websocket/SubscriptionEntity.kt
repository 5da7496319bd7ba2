package websocket

import com.squareup.moshi.Json

/**
 * What a socket subscription listens to, sent as "entity" in a SubscribeAction.
 */
enum class SubscriptionEntity {
    @Json(name = "plays") PLAYS,
    @Json(name = "comment") COMMENT,
    @Json(name = "member_poll") MEMBER_POLL,
    @Json(name = "messages") MESSAGES,
    @Json(name = "mgp") MGP,
    @Json(name = "program") PROGRAM,
    @Json(name = "programmable_screen_elements") PROGRAMMABLE_SCREEN_ELEMENTS,
    @Json(name = "app_button") APP_BUTTON
}
