/*
 * A server frame extending IdListFrame that carries station, entity and action strings. It also
 * holds a MessageItemResponse, which is read from and written to the JSON key data.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.message.api.MessageItemResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class MessageResponseFrame(
    @Json(name = "station")
    val station: String,
    @Json(name = "entity")
    val entity: String,
    @Json(name = "action")
    val action: String,
    @Json(name = "data")
    val message: MessageItemResponse
) : IdListFrame()
