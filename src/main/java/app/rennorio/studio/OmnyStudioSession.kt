/*
 * Groups a clip's events under a session; playable only with a session id, a real clip id and at
 * least one event.
 */
package app.rennorio.studio

data class OmnyStudioSession(
    val sessionId: String? = null,
    val clipId: String = "NO_CLIP_ID",
    val events: List<OmnyStudioEvent> = emptyList(),
) {
    fun isPlayable() = sessionId != null && clipId != "NO_CLIP_ID" && events.isNotEmpty()

    companion object
}
