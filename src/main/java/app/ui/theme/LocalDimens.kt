/*
 * Provides the default sizes, raising channelSelectorItemSize from its 48.dp default to 72.dp
 * while the other QDimens defaults stay.
 */
package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

val LocalDimens = staticCompositionLocalOf { QDimens(channelSelectorItemSize = 72.dp) }
