/*
 * Shows a media3 PlayerView inside Compose, bound to the given player with its controls hidden and
 * the chosen resize mode. A null player shows nothing.
 */
package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

@Composable
fun ExoPlayerComposable(
    player: Player?,
    modifier: Modifier = Modifier,
    resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_FIT,
) {
    if (player == null)
        return
    // These settings are applied only in factory, and no update block is given.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            PlayerView(context).apply {
                this.player = player
                useController = false
                this.resizeMode = resizeMode
            }
        }
    )
}
