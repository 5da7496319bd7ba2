/*
 * Groups corner shapes from 2.dp to 10.dp plus a 48.dp-radius button shape, with getters giving
 * the names screens use; card resolves to the 10.dp large shape and defaultShape to the 2.dp one.
 */
package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

data class QShapes(
    val xSmall: Shape = RoundedCornerShape(2.dp),
    val small: Shape = RoundedCornerShape(4.dp),
    val medium: Shape = RoundedCornerShape(8.dp),
    val large: Shape = RoundedCornerShape(10.dp),
    val button: Shape = RoundedCornerShape(48.dp)
)
{
    // The names the screens read for these shapes.
    val card: Shape get() = large
    val cover: Shape get() = medium
    val badge: Shape get() = small
    val activeShape: Shape get() = small
    val defaultShape: Shape get() = xSmall
}
