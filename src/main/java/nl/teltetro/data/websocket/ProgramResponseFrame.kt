/*
 * Carries a ProgramResponse read from the JSON key "data" along with station, entity and action
 * strings. Its ids list is inherited and set after construction.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.broadcast.ProgramResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class ProgramResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val program: ProgramResponse,
) : IdListFrame()
