/*
 * Draws a rounded card: a themed, elevated Surface with a rectangle in backgroundColor painted
 * behind it, using the same corner radius. The caller's BoxScope content is placed in a Box inside
 * the Surface.
 */
package ui.swimlane

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.theme.AppTheme

@Composable
fun SwimlaneCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = AppTheme.dimens.cornerRadius,
    backgroundColor: Color = Color.DarkGray,
    content: @Composable BoxScope.() -> Unit) {

    Surface(
        modifier = modifier.drawBehind {
            // Background shape drawn behind the card, slightly larger than the card itself
            val strokeWidth = 2.dp.toPx()
            // The rectangle starts at the card's top-left corner, so the extra width and height
            // extend only past the right and bottom edges. For example, at density 2, strokeWidth
            // is 4 px, and a 100×60 px card gets a 104×64 px rectangle.
            drawRoundRect(
                backgroundColor,
                size = Size(size.width + strokeWidth, size.height + strokeWidth),
                cornerRadius = CornerRadius(cornerRadius.toPx())
            )
        },
        shape = RoundedCornerShape(cornerRadius),
        color = AppTheme.colors.surface,
        elevation = dimensionResource(R.dimen.card_elevation)) {

        Box {
            content()
        }
    }
}
