package nornenor

import app.media2.MediaSelection
import nl.teltetro.ui.player.player.NorneNorState

fun MediaSelection.toNorneNorState(): NorneNorState {
    // Remaining time takes the duration's y part and progress takes the position's x part. Both
    // are read before branching, so every case shares them.
    val remainingTime = audioState.duration.y
    val progressTime = audioState.position.x
    return when (this) {
        is MediaSelection.OnDemandAudio -> NorneNorState(
            mediaTitle = name,
            isCasting = isCasting,
            audioState = audioState,
            remainingTime = remainingTime,
            progressTime = progressTime,
        )
        is MediaSelection.Channel2 -> NorneNorState(
            mediaTitle = name,
            isCasting = isCasting,
            audioState = audioState,
            remainingTime = remainingTime,
            progressTime = progressTime,
        )
        // With no media, the title is blank and casting is reported as false.
        MediaSelection.NoMedia -> NorneNorState(
            mediaTitle = "",
            isCasting = false,
            audioState = audioState,
            remainingTime = remainingTime,
            progressTime = progressTime,
        )
    }
}
