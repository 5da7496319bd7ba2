package nl.teltetro.data.websocket

import nl.Json
import nl.JsonClass
import nl.teltetro.data.track.TrackResponse
import app.websocket.subscription.IdListFrame

/**
 * The JSON key "entity" fills channel; "ids" is handled apart from the constructor.
 */
@JsonClass(generateAdapter = true)
data class TrackResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val channel: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val track: TrackResponse
) : IdListFrame()
