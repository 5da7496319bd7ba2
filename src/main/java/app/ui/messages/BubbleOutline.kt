/*
 * Builds a chat-bubble outline by joining a rounded rectangle with a tail shape parsed from vector
 * path data. The rectangle is inset by the tail width on both sides. The tail is scaled to that
 * width and moved into the left or right gap, just above the bottom corner.
 */
package app.ui.messages

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.graphics.PathParser

@SuppressLint("RestrictedApi")
class BubbleOutline(private val cornerRadius: Dp, private val tail: Tail) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val cornerRadiusPx = with(density) { cornerRadius.toPx() }
        val tailWidthPx = with(density) { tail.width.toPx() }
        // This is the right edge of the body. For example, a 200px width with a 20px tail gives
        // 180, so the body spans 20 to 180 and a right tail fills 180 to 200.
        val maxWidthPx = size.width - tailWidthPx
        // One factor is used for both axes, so the tail keeps its proportions while matching the
        // tail width.
        val scale = tailWidthPx / tail.path.viewportSize.width

        val tailPath =
            Path().apply {
                // The parsed path is created once per instance. transform writes into the new
                // Path, so the cached copy stays unchanged for later calls.
                val tailScaledPath = getPath()

                val tailMatrix = Matrix()

                // Vertical position that puts the tail right above the bottom corner.
                val y =
                    size.height - cornerRadiusPx - tail.path.viewportSize.height * scale

                tailMatrix.setScale(scale, scale)

                // Any other position is scaled but not moved.
                when (tail.path) {
                    TailPosition.Left -> tailMatrix.postTranslate(0f, y)
                    TailPosition.Right -> tailMatrix.postTranslate(maxWidthPx, y)
                    else -> {}
                }

                // Transform the tail path using the matrix.
                tailScaledPath.transform(tailMatrix, this)
            }

        val path = androidx.compose.ui.graphics.Path()


        // Add the rounded rectangle to the path.
        path.apply {
            addRoundRect(
                RoundRect(
                    left = tailWidthPx,
                    top = 0f,
                    right = maxWidthPx,
                    bottom = size.height,
                    cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx)
                )
            )

            // The union merges body and tail into one outline, so clipping and elevation follow
            // both.
            op(this, tailPath.asComposePath(), PathOperation.Union)
        }

        return Outline.Generic(path)
    }

    private fun getPath(): Path = pathLazy.value

    private val pathLazy =
        lazy {
            PathParser.createPathFromPathData(tail.path.pathData)
        }
}
