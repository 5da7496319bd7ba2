/*
 * Stacks its children top to bottom, measuring each with the parent's constraints and placing each
 * so it overlaps the previous child by spacing.
 */
package ui.swimlane

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt

@Composable
fun SwimlaneContentItemLayout(spacing: Dp, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Layout(
        content = content,
        modifier = modifier.wrapContentSize()
    ) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints) }
        val spacingPixels = spacing.toPx().roundToInt()
        // Reports the maximum constraint size, not the children's stacked height.
        layout(constraints.maxWidth, constraints.maxHeight) {
            var yPosition = 0

            // Children are stacked vertically, each one overlapping the previous by the spacing
            placeables.forEach { placeable ->
                placeable.place(x = 0, y = yPosition)
                // For example, with spacing of 12 px, a 100 px child pushes the next child's top
                // to y = 88.
                yPosition += (placeable.height - spacingPixels)
            }
        }
    }
}
