package nl.teltetro.data.websocket

import nl.JsonClass
import nl.JsonName
import app.websocket.subscription.Action

/**
 * Callers supply only id and token; action, station and method keep these defaults unless
 * overridden.
 */
@JsonClass(generateAdapter = true)
data class AuthenticateAction(
    override val id: Int,
    @JsonName(name = "action") val action: String = "authenticate",
    @JsonName(name = "station") val station: String = "joe_fm",
    @JsonName(name = "method") val method: String = "gigya",
    @JsonName(name = "token") val token: String,
) : Action()
