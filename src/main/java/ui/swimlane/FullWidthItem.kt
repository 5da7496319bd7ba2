/*
 * Renders one timeline item across a swimlane, choosing a renderer by the item's runtime type.
 * Hybrid items go to the web-view renderer, which fills the width and takes its height from its
 * content. Every other item becomes a highlight card with the HIGHLIGHT_CONTENT swimlane
 * dimensions, and tapping it passes the item back through onItemClicked.
 */
package ui.swimlane

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.events2.UiEvent
import app.swimlane.SwimlaneType
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.TimelineItem

@Composable
fun FullWidthItem(
    item: TimelineItem,
    color: Color,
    modifier: Modifier = Modifier,
    onItemClicked: (TimelineItem) -> Unit,
    onHybridCallback: (UiEvent) -> Unit
) {
    // Only non-hybrid items get a click handler. Hybrid items report interaction through
    // onHybridCallback instead.
    if (item is HybridItem) {
        HybridWebViewItem(
            item,
            onHybridCallback,
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
        )

    } else {
        // A null title shows an empty one.
        HighlightContentItem(
            title = item.title ?: "",
            imageUrl = item.imageUrl,
            playButtonIcon = item.playButtonIcon,
            color = color,
            modifier = modifier
                .size(
                    width = SwimlaneType.HIGHLIGHT_CONTENT.width.dp,
                    height = SwimlaneType.HIGHLIGHT_CONTENT.height.dp
                )
                .clickable {
                    onItemClicked(item)
                },
        )
    }
}
