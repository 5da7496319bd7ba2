/*
 * Draws a centered translucent card with a vertical-swipe icon and caption over whatever area the
 * caller's modifier gives. It calls onDismiss on a vertical drag or a tap anywhere in that area.
 * Both gestures sit on the same modifier chain the outer Box uses, so the card itself has no
 * handlers of its own.
 */
package verticalvideo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.common.AppText
import app.ui.theme.AppTheme

object SwipeForMoreOverlay {

    @Composable
    fun renderSwipeForMore(
        onDismiss: () -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // Any vertical drag or a tap dismisses the overlay.
        val draggableState = rememberDraggableState { onDismiss() }
        // The drag lambda ignores the delta and runs for every drag movement, so one swipe can
        // call onDismiss several times. Only vertical drags are picked up; horizontal ones are
        // left to other handlers.
        val swipeModifier = modifier
                .draggable(
                    state = draggableState,
                    orientation = Orientation.Vertical,
                )
        // indication = null removes the ripple, and the remembered interaction source stays the
        // same across recompositions.
        val clickModifier = swipeModifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onDismiss() }
        Box(
            modifier = clickModifier,
        ) {
            // Padding comes after the background and before width, so the 160dp is the content
            // width: the card is 160 + 2×20 = 200dp wide, with 30dp above and below the content.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(
                        color = Color.Black.copy(alpha = 0.6f),
                        shape = RoundedCornerShape(8.dp),
                    )
                    .padding(20.dp, 30.dp)
                    .width(160.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // contentDescription is null because the caption below carries the message.
                Icon(
                    painter = painterResource(R.drawable.ic_swipe_vertical),
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = AppTheme.colors.foreground,
                )
                AppText(
                    text = stringResource(R.string.swipe_for_more),
                    color = AppTheme.colors.foreground,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.caption,
                )
            }
        }
    }
}
