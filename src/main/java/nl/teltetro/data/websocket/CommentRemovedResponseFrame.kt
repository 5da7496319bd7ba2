package nl.teltetro.data.websocket

import nl.JsonClass
import nl.JsonName
import nl.teltetro.data.comments.CommentRemovedResponse
import app.websocket.subscription.IdListFrame

/**
 * The JSON "data" object maps to comment. ids is not a constructor parameter.
 */
@JsonClass(generateAdapter = true)
data class CommentRemovedResponseFrame(
    @JsonName(name = "station") val station: String,
    @JsonName(name = "entity") val entity: String,
    @JsonName(name = "action") val action: String,
    @JsonName(name = "data") val comment: CommentRemovedResponse
) : IdListFrame()
