/*
 * Maps a media selection to the player state, reading the time remaining and the position from the
 * selection's audioState.
 */
package nornenor

import app.media2.MediaSelection
import app.media2.position
import app.media2.timeRemaining
import nl.teltetro.ui.player.player.NorneNorState

fun MediaSelection.toNorneNorState(): NorneNorState {
    // Both values are computed once before the branch and truncated to whole units; for example,
    // 90 seconds remaining gives 1 minute.
    val remainingTime = audioState.timeRemaining.inWholeMinutes
    val progressTime = audioState.position.inWholeMilliseconds
    return when (this) {
        is MediaSelection.OnDemandAudio -> NorneNorState(
            id = name,
            isCasting = isCasting,
            audioState = audioState,
            minutesLeft = remainingTime,
            progressMs = progressTime,
        )
        is MediaSelection.Channel2 -> NorneNorState(
            id = name,
            isCasting = isCasting,
            audioState = audioState,
            minutesLeft = remainingTime,
            progressMs = progressTime,
        )
        // With no media selected, the id is empty and casting is forced off, while the time values
        // still come from audioState.
        MediaSelection.NoMedia -> NorneNorState(
            id = "",
            isCasting = false,
            audioState = audioState,
            minutesLeft = remainingTime,
            progressMs = progressTime,
        )
    }
}
