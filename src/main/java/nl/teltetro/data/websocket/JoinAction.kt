/*
 * A JSON-serialized join action that carries an id, a subscription, a backlog count and an action
 * name that defaults to "join".
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.websocket.subscription.Action

@JsonClass(generateAdapter = true)
data class JoinAction(
    @Json(name = "id")
    override val id: Int,
    @Json(name = "sub")
    val sub: SubscribeAction,
    @Json(name = "backlog")
    val backlog: Int,
    @Json(name = "action")
    val action: String = "join"
) : Action()
