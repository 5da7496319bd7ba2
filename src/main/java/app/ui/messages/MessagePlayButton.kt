/*
 * An icon button that shows a pause icon while playing and a play icon otherwise.
 */
package app.ui.messages

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import be.joefm.app.R

@Composable
internal fun MessagePlayButton(
    modifier: Modifier = Modifier,
    playing: Boolean = false,
    tint: Color,
    onClick: () -> Unit
) {
    IconButton(
        modifier = modifier,
        onClick = onClick,
    ) {
        // The button holds no state of its own. The caller must pass the new playing value after
        // onClick for the icon to change.
        Icon(
            painter = painterResource(id = if (playing) R.drawable.icon_pause_circle else R.drawable.icon_play_circle),
            contentDescription = null,
            tint = tint
        )
    }

}
