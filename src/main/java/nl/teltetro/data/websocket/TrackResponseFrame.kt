/*
 * Holds one track frame as it appears in JSON: the entity key fills channel, data fills track, and
 * ids come from the IdListFrame base.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.track.TrackResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class TrackResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val channel: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val track: TrackResponse
) : IdListFrame()
