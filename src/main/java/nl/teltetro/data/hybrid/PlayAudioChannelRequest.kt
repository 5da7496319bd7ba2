package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * stationId is required. openPlayer is optional and may stay null.
 */
@JsonClass(generateAdapter = true)
public data class PlayAudioChannelRequest(
    @Json(name = "stationId") public val stationId: String,
    @Json(name = "openPlayer") public val openPlayer: Boolean?,
)
