/*
 * Defines a stateless triangle shape whose tip sits at the top centre and whose base runs along
 * the full bottom edge; Triangle uses it for clipping.
 */
package channelselector

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal object TriangleShape : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            // For a 20x10 size, the tip is at (10, 0) and the base runs from (20, 10) to (0, 10).
            moveTo(size.width / 2f, 0f)
            lineTo(size.width, size.height)
            // The path is never explicitly closed, because filling it joins the last point back to
            // the tip.
            lineTo(0f, size.height)
        }
        return Outline.Generic(path)
    }

}
