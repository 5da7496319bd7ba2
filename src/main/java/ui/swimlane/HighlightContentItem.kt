/*
 * Builds a highlight card inside the shared swimlane item layout, with an image stacked above a
 * label card. The image is 200.dp tall and fills the width. The label card below it is 76.dp tall,
 * inset 10.dp on each side, and tinted with the caller's colour.
 */
package ui.swimlane

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.common.AppText as QText
import app.ui.theme.TelteTroTheme

@Composable
fun HighlightContentItem(
    title: String,
    imageUrl: String?,
    playButtonIcon: Int?,
    color: Color,
    modifier: Modifier = Modifier
) {
    SwimlaneContentItemLayout(53.dp, modifier) {
        SwimlaneImage(
            imageUrl,
            playButtonIcon,
            Modifier
                .height(200.dp)
                .fillMaxWidth()
        )
        // The corner radius comes from the theme, not the caller, so every highlight card is
        // rounded the same way.
        val cornerRadius = TelteTroTheme.dimens.highlightItemCornerRadius
        SwimlaneCard(
            Modifier
                .height(76.dp)
                .fillMaxWidth()
                .padding(horizontal = 10.dp),
            cornerRadius,
            color
        ) {
            // Titles longer than two lines are cut with an ellipsis, so long titles cannot grow
            // the text past two lines.
            QText(
                text = title,
                style = TelteTroTheme.typography.cardLabel,
                color = TelteTroTheme.colors.cardText,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            )
        }
    }
}
