/*
 * Shows a full-screen vertical pager of video players, with a transparent back bar drawn above it,
 * all driven by the view model's UI state. The page count follows the number of video items in the
 * state. Swipes are reported to the view model as the current index, and a change to the state's
 * index scrolls the pager, which keeps the two in step in both directions. Each page passes its
 * player callbacks to the view model along with its own index, and it shows the swipe hint overlay
 * while the state asks for it.
 */
package verticalvideo

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.events2.DeeplinkEvent
import app.ui.topappbar.SimpleTopAppBar
import androidx.compose.ui.graphics.Color
import verticalvideo2.VerticalVideo

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VerticalVideoScreen(
    viewModel: VerticalVideoViewModel,
    onBackPressed: () -> Unit,
    handleDeeplink: (DeeplinkEvent) -> Unit,
    onCommentsOpened: (VerticalVideo) -> Unit,
) {
    val uiState = viewModel.getUiState().collectAsStateWithLifecycle()
    // The count lambda is read again on each use, so the pager picks up new items as they are
    // added to the state.
    val pagerState = rememberPagerState { uiState.value.videoItems.size }

    Box(contentAlignment = Alignment.Center) {
        val colors = Color.Companion

        // Report the page the user swiped to
        LaunchedEffect(pagerState) {
            // snapshotFlow emits only when currentPage actually changes, and that includes changes
            // made by the scrollToPage call below.
            snapshotFlow { pagerState.currentPage }.collect { page ->
                viewModel.setCurrentIndex(page)
            }
        }

        // Move the pager when the selected index changes in the state
        val state = uiState.value
        // Because the effect is keyed on the whole state, it reruns after any state change, and
        // the page comparison stops it from scrolling when the pager already shows the selected
        // index.
        LaunchedEffect(state) {
            if (pagerState.currentPage != uiState.value.currentItemIndex) {
                pagerState.scrollToPage(uiState.value.currentItemIndex)
            }
        }

        SimpleTopAppBar(
            onBackPressed = onBackPressed,
            modifier = Modifier
                .statusBarsPadding()
                .zIndex(1000f)
                .align(Alignment.TopCenter)
                .fillMaxWidth(),
            backgroundColor = colors.Transparent,
            iconColor = colors.White,
        )
        VerticalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
        ) { index ->
            VerticalVideoPlayerScreen(
                player = viewModel.getPlayer(index),
                viewState = uiState.value.videoItems[index],
                onBackPressed = onBackPressed,
                handleDeeplink = handleDeeplink,
                setVisibleDescriptionText = { viewModel.updateVisibleText(it, index) },
                toggleDescriptionLines = viewModel::collapseText,
                togglePlayPause = viewModel::togglePlayPause,
                onSlidingStarted = viewModel::onPause,
                onSlidingEnded = viewModel::onSeekTo,
                onLikeClicked = viewModel::toggleIsFavorite,
                loadVideo = { viewModel.loadVideo(index) },
                onCommentsOpened = { video -> video?.let(onCommentsOpened) },
            )
            // The flag is read from the state's current item rather than from this page, so every
            // composed page shows the overlay while it is true.
            if (uiState.value.shouldShowSwipeHint) {
                SwipeForMoreOverlay.renderSwipeForMore(
                    onDismiss = viewModel::stopPlayback,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
