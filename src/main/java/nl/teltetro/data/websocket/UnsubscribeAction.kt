/*
 * Builds a JSON message carrying an action, LEAVE by default, and a list of ids; id is transient,
 * defaults to -1 and is returned as opcode.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.websocket.subscription.Action
import websocket.SubscribeActionType

@JsonClass(
    generateAdapter = true // Use Moshi to parse this object
)
data class UnsubscribeAction(
    @Transient override val id: Int = -1,
    @Json(name = "action") val action: SubscribeActionType = SubscribeActionType.LEAVE,
    @Json(name = "ids") val ids: List<Int>
) : Action() {
  override val opcode get() = id

}
