/*
 * Holds a websocket frame reporting a removed comment, with station, entity and action strings and
 * the payload read from key data; ids comes from IdListFrame.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import nl.teltetro.data.comments.CommentRemovedResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class CommentRemovedResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val comment: CommentRemovedResponse
) : IdListFrame()
