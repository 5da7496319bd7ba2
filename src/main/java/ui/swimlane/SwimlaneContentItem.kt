/*
 * Renders one swimlane item as an image followed by a title card, with every size taken from the
 * given CardSize. SwimlaneContentItemLayout stacks the two vertically, so the card overlaps the
 * bottom of the image by dimensions.spacing. The title is cut with an ellipsis after
 * dimensions.maxLines lines.
 */
package ui.swimlane

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.theme.AppTheme

@Composable
fun SwimlaneContentItem(
    title: String,
    imageUrl: String?,
    dimensions: CardSize,
    placeholder: Int?,
    backgroundColor: Color,
    modifier: Modifier = Modifier) {

    SwimlaneContentItemLayout(spacing = dimensions.spacing.dp, modifier = modifier) {
        SwimlaneImage(imageUrl, placeholder, Modifier.size(width = dimensions.itemWidth.dp, height = dimensions.imageHeight.dp))
        // The offset moves only where the card is drawn, not its measured size. The layout still
        // places it at x = 0, but it appears 10 dp to the right.
        SwimlaneCard(Modifier
                        .width(dimensions.itemWidth.dp)
                        .heightIn(min = dimensions.cardMinHeight.dp)
                        .offset(x = 10.dp),
            backgroundColor = backgroundColor) {


            AppText(title,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = AppTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = dimensions.maxLines,
                style = AppTheme.typography.itemTitle)

        }
    }

}
