package channelselector

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.media2.MediaSelection
import kotlinx.collections.immutable.ImmutableList

/**
 * A composable function that switches between different channel selector layouts based on
 * the number of channels in the list.
 *
 * @param mediaItems items to show in the selector
 * @param onMediaSelected called when an item is selected
 * @param isCasting Flag to determine whether casting is currently active.
 * @param modifier Modifier applied to the selector
 */
@Composable
fun ChannelSelector(
    mediaItems: ImmutableList<MediaSelection>,
    onMediaSelected: (MediaSelection) -> Unit,
    isCasting: Boolean,
    modifier: Modifier = Modifier,
) {
    // Only Channel2 entries count toward the threshold; other kinds are still passed through. Four
    // or more switch layouts, so three channels plus any other items stays fixed.
    if (mediaItems.filterIsInstance<MediaSelection.Channel2>().size > 3) {
        InfiniteChannelSelector(
            mediaItems = mediaItems,
            onMediaSelected = onMediaSelected,
            selectOnScroll = isCasting,
            modifier = modifier,
        )
    } else {
        // Also covers an empty list or one with no Channel2 entries.
        FixedChannelSelector(
            mediaItems = mediaItems,
            onMediaSelected = onMediaSelected,
            isPlaying = isCasting,
            modifier = modifier,
        )
    }
}
