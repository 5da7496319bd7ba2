/*
 * Holds one composable lazy-list item lambda that only calls PlaylistTitle().
 */
package ui.channelplaylist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ChannelPlaylistSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        PlaylistTitle()
    }
}
