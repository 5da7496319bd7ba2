/*
 * Same shape as ProgramResponseFrame, except the "data" payload is a SwimlaneSocketResponse
 * exposed as swimlane. ids comes from the IdListFrame base, not the constructor.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.swimlane.SwimlaneSocketResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class SwimlaneContentFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val swimlane: SwimlaneSocketResponse,
) : IdListFrame()
