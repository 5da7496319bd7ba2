/*
 * Records what to resume: an item id, its index, a position in milliseconds and the list of media
 * ids.
 */
package playback.state

import androidx.annotation.Keep

@Keep
data class MediaToResume(
    val currentItemId: String,
    val currentItemIndex: Int,
    val positionMs: Long,
    val mediaIds: List<String>
) {
    companion object {
        /**
         * JvmStatic exposes empty as a static getter for Java callers.
         */
        @JvmStatic
        val empty = MediaToResume("", 0, 0, listOf())
    }
}
