/*
 * Describes one item read from JSON, where state and running are required and every other field
 * may be null or absent. button_color goes through the Int adapter qualified by HexColor, and
 * songs, messages and images use their own types' adapters.
 */
package nl.teltetro.data.mgp

import app.mgp.MgpPhase
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.helper.moshi.HexColor
import nl.teltetro.data.timeline.Images

@JsonClass(generateAdapter = true)
data class MgpItemResponse(
    @Json(name = "id") val id: Long?,
    @Json(name = "state") val state: MgpPhase,
    @Json(name = "running") val running: Boolean,
    @Json(name = "total_time") val total_time: Long?,
    @Json(name = "time_left") val time_left: Long?,
    @Json(name = "won_idx") val won_idx: Int?,
    @Json(name = "songs") val songs: List<Song>?,
    @HexColor @Json(name = "button_color") val buttonColor: Int?,
    @Json(name = "messages") val messages: Messages?,
    @Json(name = "images") val images: Images?
)
