/*
 * Carries a frame whose JSON data payload becomes a PollItemResponse, next to station, entity,
 * action, timestamp and backlog, and is marked for a generated Moshi adapter.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.poll.PollItemResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class PollResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val poll: PollItemResponse,
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "backlog") val backlog: Int
) : IdListFrame()
