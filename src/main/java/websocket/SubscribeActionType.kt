package websocket

import com.squareup.moshi.Json

/**
 * The "action" of an UnsubscribeAction: leaving the subscriptions it names.
 */
enum class SubscribeActionType {
    @Json(name = "leave") LEAVE
}
