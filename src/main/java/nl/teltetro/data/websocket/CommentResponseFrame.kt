/*
 * Holds a websocket frame carrying a comment item, with station, entity and action strings and the
 * payload under key data; ids comes from IdListFrame.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json
import nl.teltetro.data.comments.CommentItemResponse
import app.websocket.subscription.IdListFrame

@JsonClass(generateAdapter = true)
data class CommentResponseFrame(
    @Json(name = "station") val station: String,
    @Json(name = "entity") val entity: String,
    @Json(name = "action") val action: String,
    @Json(name = "data") val comment: CommentItemResponse
) : IdListFrame()
