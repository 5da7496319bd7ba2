/*
 * Fills a caller-sized area with a solid triangle in the given colour. The clip comes before the
 * background so that the colour is painted only inside the triangle.
 */
package channelselector

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

@Composable
internal fun Triangle(color: Color, modifier: Modifier = Modifier) {
    Spacer(
        modifier
            .clip(TriangleShape)
            .background(color)
    )
}
