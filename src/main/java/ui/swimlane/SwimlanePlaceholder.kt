/*
 * Draws an empty SwimlaneCard with no image, gradient or icon.
 */
package ui.swimlane

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun SwimlanePlaceholder(modifier: Modifier = Modifier) {
    SwimlaneCard(modifier) {}
}
