/*
 * Models the authenticate message as a websocket Action sent as JSON; only id and token must be
 * given, while action, station and method fall back to defaults.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import app.websocket.subscription.Action

@JsonClass(generateAdapter = true)
data class AuthenticateAction(
    override val id: Int,
    @Json(name = "action") val action: String = "authenticate",
    @Json(name = "station") val station: String = "joe_fm",
    @Json(name = "method") val method: String = "gigya",
    @Json(name = "token") val token: String,
) : Action()
