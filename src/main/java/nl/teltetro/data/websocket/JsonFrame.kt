/*
 * A server frame decoded from JSON, holding an action name, a list of integer ids, and data and
 * key strings.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.websocket.subscription.ServerFrame

@JsonClass(generateAdapter = true)
data class JsonFrame(
    @Json(name = "action")
    val action: String,
    @Json(name = "ids")
    val ids: List<Int>,
    @Json(name = "data")
    val data: String,
    @Json(name = "key")
    val key: String
) : ServerFrame()
