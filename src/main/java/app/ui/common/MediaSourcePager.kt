package app.ui.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media2.MediaSelection
import kotlin.math.abs
import kotlin.math.max
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * mediaItems must not be empty, because a count of zero makes the modulo in alignedBaseIndex
 * throw. Page n shows item n % count, so swiping wraps endlessly.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MediaPager(
    mediaItems: ImmutableList<MediaSelection>,
    userScrollEnabled: Boolean,
    modifier: Modifier = Modifier,
    onMediaSelected: (media: MediaSelection) -> Unit,
    itemContent: @Composable (media: MediaSelection) -> Unit,
) {
    val actualPageCount = mediaItems.size

    val pagerState =
        rememberPagerState(
            initialPage = alignedBaseIndex(actualPageCount),
            pageCount = { Int.MAX_VALUE },
        )

    // Each key ends with page % max(count, 3), so three neighbouring pages get distinct keys even
    // when there are only one or two items.
    HorizontalPager(
        modifier = modifier,
        state = pagerState,
        pageSpacing = 16.dp,
        userScrollEnabled = userScrollEnabled,
        key = {
            val itemIndex = mediaItems[toPagerIndex(it, actualPageCount)]
            when (itemIndex) {
                is MediaSelection.Channel2 -> "channel"
                is MediaSelection.OnDemandAudio -> "ondemand"
                MediaSelection.NoMedia -> "no"
            } + itemIndex.name + it % max(actualPageCount, 3)
        }
    ) { page ->
        itemContent(mediaItems[page % actualPageCount])
    }

    val currentMediaItems = rememberUpdatedState(mediaItems)
    val currentOnMediaSelected = rememberUpdatedState(onMediaSelected)

    // This is -1 when nothing is selected, and the effect below then returns without scrolling.
    val activeIndex = mediaItems.indexOfFirst { it.isSelected }

    // Handle the case when there is an update in active media
    LaunchedEffect(activeIndex) {
        if (activeIndex < 0 || activeIndex > Int.MAX_VALUE - 1) return@LaunchedEffect

        val currentPageScreenIndex = toPagerIndex(pagerState.currentPage, actualPageCount)
        val scrollStepOperation =
            computeScrollStep(currentPageScreenIndex, activeIndex, actualPageCount - 1)
        // A tie between the two directions is scrolled forward.
        val targetPage = when (scrollStepOperation) {
            is ScrollStep.Backward -> {
                pagerState.currentPage - scrollStepOperation.steps
            }

            is ScrollStep.Forward,
            is ScrollStep.Unknown -> {
                pagerState.currentPage + scrollStepOperation.steps
            }
        }

        when {
            // Ties and moves of more than one page switch instantly, and only a single step
            // animates.
            scrollStepOperation.isUnknown() || scrollStepOperation.steps > 1 -> {
                pagerState.scrollToPage(targetPage)
            }

            else -> {
                pagerState.animateScrollToPage(targetPage)
            }
        }
    }

    // This restarts when the item count changes. drop(1) skips the page shown when collection
    // starts, so only later page changes report a selection, including scrolls made by the effect
    // above.
    LaunchedEffect(actualPageCount) {
        snapshotFlow {
            pagerState.currentPage
        }.distinctUntilChanged()
            .drop(1)
            .collect { _ ->
                currentOnMediaSelected.value(
                    currentMediaItems.value[toPagerIndex(pagerState.currentPage, actualPageCount)]
                )
            }
    }
}

fun toPagerIndex(absoluteIndex: Int, actualItemCount: Int) =
    wrapIndex(absoluteIndex, actualItemCount)

/**
 * Returns the shortest scroll step from the current index to the target index,
 * taking wrap-around into account.
 *
 * When both directions have the same length, the step is [ScrollStep.Unknown],
 * except with exactly two pages, where it is [ScrollStep.Forward].
 */
fun computeScrollStep(currentIndex: Int, targetIndex: Int, lastIndex: Int): ScrollStep {
    val pageCount = lastIndex + 1
    val forward = targetIndex - currentIndex
    val forwardDistance = abs(forward)

    // With 5 pages, current 4 and target 0, forward is -4 and backward is 1, so the wrap path wins
    // and the result is Forward(1). From 0 to 4 it is Backward(1).
    val backward = pageCount - forwardDistance
    val backwardDistance = abs(backward)

    // Check if the wrap-around path is shorter than the direct path
    val isForwardShorter = backwardDistance < forwardDistance

    val result = when {
        // Both paths have the same length
        forwardDistance == backwardDistance -> {
            if (pageCount == 2) {
                // Only 2 items, forward is best to align index
                ScrollStep.Forward(forwardDistance)
            } else {
                ScrollStep.Unknown(forwardDistance)
            }
        }

        isForwardShorter -> {
            if (currentIndex < targetIndex) {
                ScrollStep.Backward(backwardDistance)
            } else {
                ScrollStep.Forward(backwardDistance)
            }
        }

        // Direct path going backward
        forward < 0 -> ScrollStep.Backward(forwardDistance)

        // Direct path going forward
        else -> ScrollStep.Forward(forward)
    }

    // Equal indices fall through to Forward(0).
    return result
}

fun wrapIndex(
    absoluteIndex: Int,
    actualItemCount: Int,
): Int {
    return absoluteIndex % actualItemCount
}

// Largest multiple of the item count not above Int.MAX_VALUE / 2, so the pager starts on the first item
fun alignedBaseIndex(actualItemCount: Int): Int {
    // With 5 items the rest is 3, giving 1073741820, a page that shows item 0 and has over a
    // billion pages on each side.
    val rest = 1073741823 % actualItemCount
    return 1073741823 - rest
}

fun ScrollStep.isUnknown(): Boolean = this is ScrollStep.Unknown
