package ui.swimlane

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.swimlane.SwimlaneType
import app.swimlane.SwimlaneType.*
import nl.teltetro.data.timeline.TimelineItem

@Composable
internal fun SwimlaneItem(
    type: SwimlaneType,
    swimlaneItem: TimelineItem,
    backgroundColor: Color,
    modifier: Modifier = Modifier
) {
    val imageUrl = swimlaneItem.imageUrl
    // Content items take a non-null title, so a missing one becomes an empty string.
    val title = swimlaneItem.title ?: ""
    val playIconRes = swimlaneItem.playButtonIcon
    when (type) {
        MORE_CONTENT,
        MEDIUM_CONTENT,
        SMALL_CONTENT,
        SMALL_CONTENT_INDENT,
        LARGE_CONTENT
            -> SwimlaneContentItem(title, imageUrl, type.toCardSize(), playIconRes, backgroundColor, modifier)

        // Image-only types use neither the title nor the background colour.
        MEDIUM_STORIES,
        LARGE_IMAGE,
        SMALL_IMAGE
            -> SwimlaneImage(imageUrl, playIconRes, modifier)

        // Any type not listed renders nothing.
        HIGHLIGHT_CONTENT -> HighlightContentItem(title, imageUrl, playIconRes, backgroundColor, modifier)

        else -> {}
    }
}
