/*
 * Wraps bubble content in a clickable Material Surface shaped by BubbleOutline, with the tail
 * width also used as the corner radius.
 */
package app.ui.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import messages.padding as bubblePadding

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MessageBubble(
    backgroundColor: Color,
    contentColor: Color,
    tail: Tail,
    modifier: Modifier = Modifier,
    tonalElevation: Dp = Dp(2f),
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // remember keyed on tail rebuilds the shape, and its cached parsed tail path, only when the
    // tail changes.
    Surface(
        modifier = modifier,
        shape = remember(tail) { BubbleOutline(tail.width, tail) },
        color = backgroundColor,
        contentColor = contentColor,
        elevation = tonalElevation,
        onClick = onClick,
    ) {
        // BubbleOutline insets the body by the tail width on both sides, so the extra horizontal
        // padding keeps content out of the tail gaps.
        Box(
            modifier = Modifier
                .padding(bubblePadding)
                .padding(horizontal = tail.width),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false,
        ) {
            content()
        }
    }
}
