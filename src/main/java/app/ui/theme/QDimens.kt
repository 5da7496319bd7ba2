package app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * These defaults apply unless overridden. LocalDimens overrides only channelSelectorItemSize.
 */
data class QDimens(
    val swimlanesCornerRadius: Dp = 4.dp,
    val highlightItemCornerRadius: Dp = 10.dp,
    val channelSelectorItemSize: Dp = 48.dp
)
{
    // The names the screens read for these sizes.
    val mediaItemSize: Dp get() = channelSelectorItemSize
    val cornerRadius: Dp get() = swimlanesCornerRadius
}
