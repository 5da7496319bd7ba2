/*
 * Renders a paged list of swimlanes as entries of an outer lazy list. swimlaneBlock adds one entry
 * per swimlane, and SwimlaneContainer draws a cropped background image behind a SwimlaneRow.
 * SwimlaneRow either shows a single full-width highlight item or hands off to SwimlaneLazyRow.
 * SwimlaneLazyRow collects the swimlane's own paging flow and draws each item as a web-view hybrid
 * or a regular swimlane item. For the indent and more-content types, the title is drawn over the
 * start of the row, in space that a leading spacer reserves.
 */
package ui.swimlane

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.painter.Painter
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import app.ui.common.AsyncImage
import be.joefm.app.R
import app.swimlane.SwimlaneContent
import app.swimlane.SwimlaneType
import app.events2.UiEvent
import app.ui.common.AppText as Text
import app.ui.theme.TelteTroTheme
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.TimelineItem

/**
 * Stacks a fixed "more" label, always in the theme's primary color, above the given text in the
 * caller's color.
 */
@Composable
private fun MoreContentTitle(text: String, color: Color, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(id = R.string.more),
            color = TelteTroTheme.colors.primary,
            style = TelteTroTheme.typography.labelLarge
        )
        Text(
            text = text,
            color = color,
            style = TelteTroTheme.typography.titleMedium
        )
    }
}

/**
 * The backgroundColor parameter is passed down as the items' color, while the box itself is
 * painted with the swimlane's own backgroundColor. The image uses matchParentSize, so the row's
 * size decides the box size.
 */
@Composable
private fun SwimlaneContainer(
    swimlane: SwimlaneContent,
    onSwimlaneClicked: (TimelineItem) -> Unit,
    onHybridCallback: (event: UiEvent) -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Unspecified,
    placeholder: Painter? = null
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        AsyncImage(
            model = swimlane.backgroundImage,
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .background(swimlane.backgroundColor),
            placeholder = placeholder,
            contentScale = ContentScale.Crop,
        )
        // Falls back to the theme's primary color when the swimlane supplies no title color.
        val titleColor = swimlane.titleColor ?: TelteTroTheme.colors.primary
        // Without a background image or color there is nothing to inset from. Otherwise 10.dp is
        // added at both top and bottom.
        val verticalPadding =
            if (swimlane.backgroundImage == null && swimlane.backgroundColor == Color.Unspecified) 0.dp else 10.dp
        SwimlaneRow(
            title = swimlane.title,
            titleColor = titleColor,
            type = swimlane.type,
            backgroundColor = backgroundColor,
            swimlane = swimlane,
            onSwimlaneClicked = onSwimlaneClicked,
            onHybridCallback = onHybridCallback,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = verticalPadding),
        )
    }
}

/**
 * Declared on BoxScope so a title can be aligned CenterStart inside the same Box as the row,
 * overlapping it. The modifier received here is the per-item size, not a layout modifier for the
 * row.
 */
@Composable
private fun BoxScope.SwimlaneLazyRow(
    spacing: Dp,
    hasFullLayout: Boolean,
    title: String,
    titleColor: Color,
    swimlane: SwimlaneContent,
    type: SwimlaneType,
    moreColor: Color,
    modifier: Modifier,
    onSwimlaneClicked: (TimelineItem) -> Unit,
    onHybridCallback: (event: UiEvent) -> Unit,
) {
    val pagingItems = swimlane.swimlanes.collectAsLazyPagingItems()

    // The title's box starts after `spacing` and is 130dp wide, and the spacer below starts after
    // the same contentPadding with the same width. With spacing 16dp, both span 16 to 146dp, so
    // the first card starts at 156dp after the 10dp gap.
    val rowModifier = Modifier.padding(horizontal = spacing).width(130.dp)

    // Full-layout types get no title here because SwimlaneRow already draws it above the row.
    when (type) {

        SwimlaneType.MORE_CONTENT -> {
            MoreContentTitle(title, moreColor, modifier = rowModifier.align(Alignment.CenterStart))
        }

        SwimlaneType.SMALL_CONTENT_INDENT -> Text(
            text = title,
            modifier = rowModifier.align(Alignment.CenterStart),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = TelteTroTheme.typography.titleSmall
        )

        else -> {
        }
    }

    LazyRow(
        contentPadding = PaddingValues(horizontal = spacing),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (!hasFullLayout) {
            // Leaves room for the title drawn over the start of the row
            item {
                Spacer(Modifier.width(130.dp))
            }
        }

        // Keys come from item ids, and LazyRow requires keys to be unique, so two items in one
        // swimlane must not share an id.
        items(count = pagingItems.itemCount, key = pagingItems.itemKey { it.id },) { idx ->
            val item = pagingItems[idx] ?: return@items
            // Clickable is applied on top of the item size, so the whole card is the tap area, and
            // hybrid items also report their click through onSwimlaneClicked.
            val itemModifier = modifier.clickable {
                onSwimlaneClicked(item)
            }
            if (item is HybridItem) {
                HybridWebViewItem(item = item, onHybridCallback = onHybridCallback, modifier = itemModifier)
            } else {
                SwimlaneItem(
                    type = type,
                    swimlaneItem = item,
                    backgroundColor = moreColor,
                    modifier = itemModifier
                )
            }
        }

        // While the first load or a refresh is in progress, one placeholder sized like a regular
        // item is appended after any existing items.
        if (pagingItems.loadState.refresh == LoadState.Loading) {
            item {
                SwimlanePlaceholder(
                    modifier = Modifier.size(type.width.dp, type.height.dp)
                )
            }
        }
    }
}

@Composable
private fun SwimlaneRow(
    title: String,
    titleColor: Color,
    type: SwimlaneType,
    backgroundColor: Color,
    swimlane: SwimlaneContent,
    onSwimlaneClicked: (TimelineItem) -> Unit,
    onHybridCallback: (event: UiEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
    ) {
        val spacing = dimensionResource(R.dimen.spacing_default)
        // SMALL_CONTENT_INDENT and MORE_CONTENT use the compact layout, in which the title
        // overlays the row instead of sitting above it.
        val hasFullLayout = (type != SwimlaneType.SMALL_CONTENT_INDENT && type != SwimlaneType.MORE_CONTENT)

        if (hasFullLayout) {
            // Highlight swimlanes show no title.
            if (type != SwimlaneType.HIGHLIGHT_CONTENT) {
                Text(
                    text = title,
                    modifier = Modifier.padding(
                        start = spacing,
                        end = 0.dp,
                        bottom = dimensionResource(R.dimen.spacing_small),
                        top = 0.dp
                    ),
                    color = titleColor,
                    style = TelteTroTheme.typography.titleMedium
                )
            }
        }

        // swimlane.itemCount is the declared size, while the paging count checked below is what
        // has actually loaded. Until the first page arrives, the single highlight shows nothing.
        if (type == SwimlaneType.HIGHLIGHT_CONTENT && swimlane.itemCount == 1) {
            val pagingItems = swimlane.swimlanes.collectAsLazyPagingItems()
            if (pagingItems.itemCount > 0) {
                val item = pagingItems[0]!!
                FullWidthItem(
                    item = item,
                    color = backgroundColor,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    onItemClicked = onSwimlaneClicked,
                    onHybridCallback = onHybridCallback
                )
            }
        } else {
            // This Box gives SwimlaneLazyRow the BoxScope it needs to align its overlaid title.
            Box(
                contentAlignment = Alignment.Center
            ) {
                SwimlaneLazyRow(
                    spacing = spacing,
                    hasFullLayout = hasFullLayout,
                    title = title,
                    titleColor = titleColor,
                    swimlane = swimlane,
                    type = type,
                    moreColor = backgroundColor,
                    modifier = Modifier.size(type.width.dp, type.height.dp),
                    onSwimlaneClicked = onSwimlaneClicked,
                    onHybridCallback = onHybridCallback
                )
            }
        }
    }
}

/**
 * Adds one lazy-list item per swimlane slot without keys, so these entries are identified by
 * position.
 */
fun LazyListScope.swimlaneBlock(
    swimlanes: LazyPagingItems<SwimlaneContent>,
    onSwimlaneClicked: (item: TimelineItem) -> Unit,
    onHybridCallback: (event: UiEvent) -> Unit,
    backgroundColor: Color = Color.Unspecified,
) {
    return items(
        count = swimlanes.itemCount,
    ) { idx ->
        val swimlane = swimlanes[idx]

        // Null slots, UNKNOWN types and swimlanes that declare zero items still occupy a list
        // entry but draw no content.
        if (swimlane != null && swimlane.type != SwimlaneType.UNKNOWN && swimlane.itemCount > 0) {
            SwimlaneContainer(
                swimlane = swimlane,
                onSwimlaneClicked = onSwimlaneClicked,
                onHybridCallback = onHybridCallback,
                backgroundColor = backgroundColor
            )
        }
    }
}
