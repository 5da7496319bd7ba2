/*
 * Holds one event for a clip, with position and timestamp in seconds.
 */
package app.rennorio.studio

data class OmnyStudioEvent(
    val clipId: String?,
    val type: EventType?,
    val positionSec: Long,
    val timeStampSec: Long,
    val sessionStopped: Boolean,
)
