/*
 * Formats a comment and its media playback state as a readable string for logging or debugging.
 */
package comments

import data.AudioState
import data.MediaWithState

data class CommentWithMediaState(
    val comment: CommentItem,
    val mediaWithState: MediaWithState
) {
    override fun toString(): String {
        val mediaState = mediaWithState.audioState

        //@formatter:off
        val stateText = when (mediaState) {
            AudioState.AudioStateIdle ->        "is idle"
            is AudioState.AudioStatePaused ->   "is paused, progress: ${mediaState.position}, duration: ${mediaState.duration}"
            is AudioState.AudioStatePlaying ->  "is playing, progress: ${mediaState.position}"
            is AudioState.AudioStateBuffering -> "is loading, progress: ${mediaState.position}, duration: ${mediaState.duration}"
        }
        //@formatter:on

        return "Comment ${comment.id} $stateText"
    }
}
