/*
 * Shows a paged timeline under a collapsing header: the screen collects the view model's paging
 * flow and wraps it in a loading/error layout, then draws the list content. The content emits
 * three siblings in order: a fixed-height header, a LazyColumn and a back button. One
 * LazyListState links the header and the list. The list's scroll position drives the header's
 * transparency, and the list's top padding reserves the header's height. Item clicks go to the
 * view model, while hybrid UI events pass straight through to the caller.
 */
package timeline.overview

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.ui.common.TitleHeader
import app.ui.error.ErrorItem
import app.ui.error.LoadingContentErrorLayout
import app.ui.error.LoadingIndicator as LoadingItem
import app.ui.theme.AppTheme
import app.events2.UiEvent
import app.extensions.dispatchLoadState
import be.joefm.app.R
import ui.swimlane.FullWidthItem
import nl.teltetro.data.timeline.TimelineItem

/**
 * Used for the header box's height, as the divisor in its fade and in the list's top padding, so
 * changing it moves all three together.
 */
private val HEADER_HEIGHT: Dp = 190.dp

@Composable
fun TimelineOverviewScreen(
    viewModel: TimelineOverviewViewModel,
    title: String,
    section: String,
    bottomPadding: Dp,
    onBackPressed: () -> Unit,
    onHybridCallback: (UiEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The view model's flow is already cachedIn its scope, so collecting again after recomposition
    // reuses loaded pages rather than restarting paging.
    val lazyPagingItems = viewModel.timelineItems.collectAsLazyPagingItems()

    LoadingContentErrorLayout(
        items = lazyPagingItems,
        modifier = Modifier.background(AppTheme.colors.background)
    ) {
        // The caller's modifier goes to the content, not to the loading/error wrapper, which only
        // gets the theme background.
        TimelineOverviewContent(
            timelineItems = lazyPagingItems,
            title = title,
            section = section,
            bottomPadding = bottomPadding,
            onBackPressed = onBackPressed,
            onItemClicked = viewModel::navigateToDetail,
            onHybridCallback = onHybridCallback,
            modifier = modifier
        )
    }
}

@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun TimelineOverviewContent(
    timelineItems: LazyPagingItems<TimelineItem>,
    title: String,
    section: String,
    bottomPadding: Dp,
    onBackPressed: () -> Unit,
    onItemClicked: (TimelineItem) -> Unit,
    onHybridCallback: (UiEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Reading this state inside graphicsLayer, not in the composable body, means scrolling only
    // redraws the header layer and does not recompose it.
    val lazyListState = rememberLazyListState()
    // The header fades out while the first item scrolls away
    Box(
        Modifier
            .fillMaxWidth()
            .height(HEADER_HEIGHT)
            .graphicsLayer {
                // Once the first item has scrolled off, the header is fully transparent. Before
                // that, alpha falls with half the scroll offset: an offset of one header height
                // gives 0.5, and twice that gives 0.
                alpha = if (lazyListState.firstVisibleItemIndex > 0) {
                    0f
                } else {
                    // coerceAtLeast keeps alpha from going negative once the first item's offset
                    // exceeds twice the header's pixel height.
                    val headerPx = HEADER_HEIGHT.toPx()
                    ((headerPx - (lazyListState.firstVisibleItemScrollOffset / 2f)) / headerPx).coerceAtLeast(0f)
                }
            }
    ) {
        TitleHeader(
            title = title,
            section = section,
            titleColor = AppTheme.colors.titleText,
            subtitleColor = AppTheme.colors.subtitleText,
            background = R.drawable.bg_overview_header,
            modifier = Modifier.statusBarsPadding()
        )
    }
    // The top padding of header height plus 16dp makes the first item start just below the header.
    // Scrolling it up moves the content over the header's area as the header fades.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = lazyListState,
        contentPadding = PaddingValues(
            start = 16.dp,
            end = 16.dp,
            top = HEADER_HEIGHT + 16.dp,
            bottom = bottomPadding,
        ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading timelineItems[index] is what lets paging load further pages. A null result,
        // which is a placeholder, renders nothing for that slot.
        items(timelineItems.itemCount) { index ->
            timelineItems[index]?.let { timelineItem ->
                FullWidthItem(
                    item = timelineItem,
                    color = Color.Unspecified,
                    onItemClicked = onItemClicked,
                    onHybridCallback = onHybridCallback
                )
            }
        }
        // The lambdas given here add one trailing row after the items: a loading indicator, or an
        // error row whose retry asks paging to reload.
        timelineItems.dispatchLoadState(
            onLoading = { item { LoadingItem() } },
            onError = { item { ErrorItem(onRetry = timelineItems::retry) } }
        )
    }
    // statusBarsPadding keeps the button below the status bar, in line with the header's own
    // padding.
    IconButton(
        onClick = onBackPressed,
        modifier = Modifier.statusBarsPadding()
    ) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null
        )
    }
}
