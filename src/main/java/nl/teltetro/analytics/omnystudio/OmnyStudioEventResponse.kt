/*
 * One playback event as sent in the Events array, with each property mapped to its JSON key and a
 * Moshi adapter generated for it.
 */
package nl.teltetro.analytics.omnystudio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.rennorio.studio.EventType

/**
 * fromSession fills seqNumber from the 1-based position in the session's event list.
 */
@JsonClass(generateAdapter = true)
data class OmnyStudioEventResponse(
    @Json(name = "OrganizationId") val organizationId: String,
    @Json(name = "ClipId") val clipId: String,
    @Json(name = "SessionId") val sessionId: String,
    @Json(name = "Type") val type: EventType,
    @Json(name = "Position") val position: Long,
    @Json(name = "SeqNumber") val seqNumber: Int,
    @Json(name = "TimeStamp") val timeStamp: Long,
)
