/*
 * Moshi-serialisable body describing one playback session, built from an OmnyStudioSession by
 * fromSession.
 */
package nl.teltetro.analytics.omnystudio

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.rennorio.studio.OmnyStudioEvent
import app.rennorio.studio.OmnyStudioSession

@JsonClass(generateAdapter = true)
data class OmnyStudioConsumptionResponse(
    @Json(name = "Source") val source: String,
    @Json(name = "Events") val events: List<OmnyStudioEventResponse>,
    @Json(name = "Completed") val completed: Boolean,
) {
    companion object {
        fun fromSession(session: OmnyStudioSession): OmnyStudioConsumptionResponse {
            // source and completed are fixed values; only the event list depends on the session.
            return OmnyStudioConsumptionResponse(
                source = "MobileApp",
                events = session.events
                    .mapIndexedNotNull { index: Int, event: OmnyStudioEvent ->
                        val sessionId = session.sessionId ?: return@mapIndexedNotNull null
                        val type = event.type ?: return@mapIndexedNotNull null
                        OmnyStudioEventResponse(
                            organizationId = "YOUR_OMNY_STUDIO_ORGANIZATION_ID",
                            clipId = session.clipId,
                            sessionId = sessionId,
                            type = type,
                            position = event.positionSec,
                            seqNumber = index + 1,
                            timeStamp = event.timeStampSec,
                        )
                    },
                completed = true
            )
        }
    }
}
