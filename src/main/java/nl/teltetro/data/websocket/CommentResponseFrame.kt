package nl.teltetro.data.websocket

import nl.JsonClass
import nl.JsonName
import nl.teltetro.data.comments.CommentItemResponse
import app.websocket.subscription.IdListFrame

/**
 * The JSON "data" object maps to comment. ids is set separately, not through the constructor.
 */
@JsonClass(generateAdapter = true)
data class CommentResponseFrame(
    @JsonName(name = "station") val station: String,
    @JsonName(name = "entity") val entity: String,
    @JsonName(name = "action") val action: String,
    @JsonName(name = "data") val comment: CommentItemResponse
) : IdListFrame()
