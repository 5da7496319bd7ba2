/*
 * A module-internal frame that carries an OfferItemResponse, read from the JSON data key, with
 * required station, entity, action, timestamp and backlog, and that extends IdListFrame.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.offer.OfferItemResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
internal data class OfferResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val offer: OfferItemResponse,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "backlog") val backlog: Int,
) : IdListFrame()
