/*
 * Holds one frame whose JSON data payload becomes the mgp property as an MgpItemResponse, next to
 * station, entity, action, timestamp and backlog, all required and non-null.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.mgp.MgpItemResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class MgpResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val mgp: MgpItemResponse,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "backlog") val backlog: Int,
) : IdListFrame()
