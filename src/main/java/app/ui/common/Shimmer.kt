/*
 * Builds a loading-placeholder brush from an infinite transition, so the caller gets a new
 * gradient position on each animation frame.
 */
package app.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * A light grey gradient that sweeps diagonally across, once a second, where content is loading.
 */
@Composable
fun shimmerBrush(): Brush {
    // The transition is remembered, so the animation keeps running across recompositions instead
    // of restarting.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // offset climbs linearly from 0 to 1000 in one second, then jumps back to 0 and repeats.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = LinearEasing)),
        label = "shimmer offset"
    )
    val colors = listOf(Color.LightGray.copy(alpha = 0.6f), Color.LightGray.copy(alpha = 0.2f), Color.LightGray.copy(alpha = 0.6f))
    // The gradient band is 500 px along each axis and ends at (offset, offset). For example, at
    // offset 200 it runs from (-300, -300) to (200, 200), with the fainter middle colour at (-50,
    // -50).
    return Brush.linearGradient(colors, start = Offset(offset - 500f, offset - 500f), end = Offset(offset, offset))
}
