/*
 * Carries the payload of a play-on-demand request that Moshi maps from JSON under the same key
 * names. The six leading fields are required, while programName and openPlayer may be absent or
 * null.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayOnDemandRequest(
    @param:Json(name = "audioId")
    val audioId: String,
    @param:Json(name = "audioUrl")
    val audioUrl: String,
    @param:Json(name = "description")
    val description: String,
    @param:Json(name = "duration")
    val duration: Float,
    @param:Json(name = "imageUrl")
    val imageUrl: String,
    @param:Json(name = "title")
    val title: String,
    @param:Json(name = "programName")
    val programName: String?,
    @param:Json(name = "openPlayer")
    val openPlayer: Boolean?,
)
