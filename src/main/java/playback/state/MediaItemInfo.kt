/*
 * Holds the current MediaItem, its index and the ordered list of media ids, all defaulting to
 * empty or zero.
 */
package playback.state

import androidx.annotation.Keep
import androidx.compose.runtime.Stable
import androidx.media3.common.MediaItem

@Stable
@Keep
data class MediaItemInfo(
    val currentItem: MediaItem = MediaItem.EMPTY,
    val currentItemIndex: Int = 0,
    val mediaIds: List<String> = listOf(),
)
