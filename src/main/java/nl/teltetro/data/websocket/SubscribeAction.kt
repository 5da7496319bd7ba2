/*
 * Holds the station, entity, action and optional scope of a JSON message. station has a fixed
 * default and scope defaults to null, so callers must supply only entity and action.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import websocket.SubscriptionAction
import websocket.SubscriptionEntity

@JsonClass(generateAdapter = true)
data class SubscribeAction(
    @Json(name = "station") val station: String = "joe_fm",
    @Json(name = "entity") val entity: SubscriptionEntity,
    @Json(name = "action") val action: SubscriptionAction,
    @Json(name = "scope") val scope: String? = null,
)
