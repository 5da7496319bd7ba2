/*
 * Draws an endlessly scrolling, curved channel selector: a row of media items, a row of ticks
 * below it, and a pointer triangle under both. Both rows are LazyRows with Int.MAX_VALUE items
 * that start near the middle, and each index is wrapped into the data by modulo. The media row
 * snaps to its centre with Snapper. One effect copies its pixel scroll into the tick row, which
 * the user cannot scroll; another scrolls to the selection when it changes; a third reports the
 * centred item when scrolling stops.
 */
package channelselector

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import dev.chrisbanes.snapper.ExperimentalSnapperApi
import dev.chrisbanes.snapper.SnapOffsets
import dev.chrisbanes.snapper.SnapperFlingBehaviorDefaults
import dev.chrisbanes.snapper.rememberLazyListSnapperLayoutInfo
import dev.chrisbanes.snapper.rememberSnapperFlingBehavior
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.math.tan
import app.media2.MediaSelection as MediaItem
import app.extensions.rememberLazyListState
import app.ui.theme.AppTheme
import util.toDegrees

// Middle of the (practically) endless list, so it can be scrolled in both directions
private const val MIDDLE = Int.MAX_VALUE / 2

/**
 * Used as the default width factor in ScaledWidthComposable, so the content is laid out about 1.57
 * times as wide as the space it is given.
 */
private const val HALF_PI = (PI / 2).toFloat()

/**
 * The selector keeps two list states that start at the same index: one drives the media row and
 * the other drives the tick row. The media state is the only one the user scrolls.
 */
@OptIn(ExperimentalSnapperApi::class)
@Composable
fun InfiniteChannelSelector(
    mediaItems: ImmutableList<MediaItem>,
    onMediaSelected: (MediaItem) -> Unit,
    selectOnScroll: Boolean,
    modifier: Modifier = Modifier,
    visibleItems: Int = 5,
    center: Int = 10
) {
    val totalItemsCount = mediaItems.size
    // This is -1 when no item is marked as selected.
    val selectedIndex = mediaItems.indexOfFirst { it.isSelected }

    // A selected Channel2 that has a statefulChannel tints the pointer with its style's background
    // colour; any other selection uses the theme accent.
    val selectedColor =
        (mediaItems.getOrNull(selectedIndex) as? MediaItem.Channel2)?.statefulChannel?.let { Color(it.channel.style.backgroundColor) }
            ?: AppTheme.colors.accent

    val unselectedColor = AppTheme.colors.unselected
    val animatedColor by animateColorAsState(
        targetValue = selectedColor,
        animationSpec = tween(500)
    )

    // First visible item that puts the selected item in the middle of the row
    val initialIndex = MIDDLE - MIDDLE % totalItemsCount + selectedIndex - visibleItems / 2
    val stateKey = totalItemsCount.toString()
    val lazyListState = rememberLazyListState(
        totalItemsCount,
        saverKey = stateKey,
        initialFirstVisibleItemIndex = initialIndex
    )
    // SnapOffsets.Center makes currentItem the item nearest the viewport centre, and the effects
    // below rely on that.
    val snapperLayoutInfo = rememberLazyListSnapperLayoutInfo(lazyListState, SnapOffsets.Center)
    val snapFlingBehavior = rememberSnapperFlingBehavior(
        snapperLayoutInfo,
        exponentialDecay(),
        spring(),
        SnapperFlingBehaviorDefaults.SnapIndex
    )
    val ticksListState = rememberLazyListState(
        totalItemsCount,
        saverKey = stateKey,
        initialFirstVisibleItemIndex = initialIndex
    )

    ScaledWidthComposable(modifier) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MediaSourcesSemiCircle(
                mediaItems,
                lazyListState,
                snapFlingBehavior,
                visibleItems,
                selectOnScroll,
                modifier,
                onMediaSelected
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The tick row shows center ticks for each visible media item, so ten ticks span the
            // width of one media item, and their pixel speeds match.
            ChannelTicksSemiCircle(
                visibleItems * center,
                center,
                ticksListState,
                selectOnScroll,
                modifier
            )
            Spacer(modifier = Modifier.height(6.dp))
            // While selecting on scroll, the pointer stays in the unselected colour instead of
            // following the selection tint.
            ChannelPointer(if (selectOnScroll) unselectedColor else animatedColor, modifier = Modifier.size(10.dp))
        }
    }

    // Scroll the shortest way round to the selected item
    LaunchedEffect(selectedIndex) {
        // Works on the wrapped position of the centred item so it can choose a direction. For
        // example, with 10 items, centred at 8 and selected at 1, forward is 10+1-8=3 and backward
        // is 7, so the row moves 3 items forward.
        val currentItem = snapperLayoutInfo.currentItem ?: return@LaunchedEffect
        val pagerValue = currentItem.index
        val correctIndex = circularIndex(pagerValue, totalItemsCount)
        val (forward, backward) = if (selectedIndex < correctIndex) {
            (totalItemsCount + selectedIndex - correctIndex) to abs(correctIndex - selectedIndex)
        } else {
            // On a tie, such as centred 2 and selected 7 with 10 items (5 each way), backward <
            // forward is false, so the row moves forward.
            abs(correctIndex - selectedIndex) to (totalItemsCount - selectedIndex + correctIndex)
        }
        val middleValue = if (backward < forward) pagerValue - backward else pagerValue + forward
        // Subtracting half the visible count makes the target the middle item rather than the
        // first one.
        lazyListState.animateScrollToItem(middleValue - visibleItems / 2)
    }

    // Keep the ticks in step with the media row
    LaunchedEffect(lazyListState) {
        // The tick row cannot be scrolled by the user, so it is repositioned here on every pixel
        // change of the media row.
        snapshotFlow { lazyListState.firstVisibleItemScrollOffset }
            .collect { scrollOffset ->
                val tickIndex =
                    MIDDLE - (MIDDLE - lazyListState.firstVisibleItemIndex - visibleItems / 2) * center
                val firstTick = ticksListState.layoutInfo.visibleItemsInfo.firstOrNull() ?: return@collect
                // Adds half a tick and subtracts half the viewport so that tickIndex sits in the
                // middle of the tick row, offset by the same pixels the media row has scrolled.
                val itemOffset =
                    scrollOffset + firstTick.size * 0.5f - lazyListState.layoutInfo.viewportSize.width * 0.5f
                ticksListState.scrollToItem(tickIndex, itemOffset.toInt())
            }
    }

    // Select the centered item once scrolling stops, from the latest list and to the latest callback
    val currentMediaItems by rememberUpdatedState(mediaItems)
    val currentOnMediaSelected by rememberUpdatedState(onMediaSelected)
    LaunchedEffect(lazyListState) {
        // drop(1) skips the value snapshotFlow emits at once, so only real scroll starts and stops
        // are handled.
        snapshotFlow { lazyListState.isScrollInProgress }
            .drop(1)
            .distinctUntilChanged()
            .collect { isScrolling ->
                if (!isScrolling) {
                    val currentItem = snapperLayoutInfo.currentItem ?: return@collect
                    currentOnMediaSelected(
                        currentMediaItems[circularIndex(
                            maxOf(currentItem.index, lazyListState.firstVisibleItemIndex + visibleItems / 2),
                            totalItemsCount
                        )]
                    )
                }
            }
    }
}

@Composable
private fun ChannelTicksSemiCircle(
    visibleItems: Int,
    center: Int,
    lazyListState: LazyListState,
    selectOnScroll: Boolean,
    modifier: Modifier = Modifier
) = LazyHorizontalSemiCircle(
    visibleItems,
    visibleItems,
    lazyListState,
    modifier,
    userScrollEnabled = false
) { index, _ ->
    Tick((MIDDLE - index) % center == 0, selectOnScroll, Modifier.size(1.dp, 8.dp))
}

@Composable
private fun ChannelPointer(color: Color, modifier: Modifier = Modifier) = Triangle(color = color, modifier = modifier)

@Composable
private fun LazyHorizontalSemiCircle(
    totalItemsCount: Int,
    visibleItems: Int,
    lazyListState: LazyListState,
    modifier: Modifier = Modifier,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    transparentValue: Float = 1f,
    itemContent: @Composable BoxScope.(index: Int, simpleIndex: Int) -> Unit
) = LazyRow(
    modifier = modifier,
    state = lazyListState,
    flingBehavior = flingBehavior,
    userScrollEnabled = userScrollEnabled
) {
    // The item count is practically endless, so the row scrolls without end. The contents repeat
    // because simpleIndex wraps, for example index 12 with 5 items gives 2.
    items(Int.MAX_VALUE) { index ->
        val simpleIndex = circularIndex(index, totalItemsCount)
        Box(
            modifier = Modifier
                .fillParentMaxWidth(1f / visibleItems)
                .rotatedItem(lazyListState, index, transparentValue),
            contentAlignment = Alignment.Center
        ) {
            itemContent(index, simpleIndex)
        }
    }
}

// Scales, shifts and turns an item so the row looks bent onto a semicircle
private fun Modifier.rotatedItem(visibleState: LazyListState, index: Int, extraSpace: Float): Modifier =
    then(graphicsLayer {
        val info = visibleState.layoutInfo
        // This holds half the viewport width despite its name.
        val viewportWidth = info.viewportSize.width / 2
        // Items that are not laid out yet are drawn without any transform.
        val item = info.visibleItemsInfo.find { it.index == index } ?: return@graphicsLayer
        val itemSize = item.size
        val itemOffSet = item.offset.toFloat()
        val itemSizeFloat = itemSize.toFloat()
        val halfViewport = viewportWidth.toFloat()
        // This is the distance of the item's centre from the viewport centre; it is negative on
        // the left and 0 for a centred item.
        val xCenterOfItem = itemOffSet + 0.5f * itemSizeFloat - halfViewport
        // This works as a cosine, 1 at the centre and falling off to the sides. For example, when
        // the distance equals half the viewport, it gives 1/√2 ≈ 0.71.
        val relWidth = halfViewport / sqrt(viewportWidth * viewportWidth + xCenterOfItem * xCenterOfItem)
        val clipScaling = abs(xCenterOfItem / itemSizeFloat).coerceAtMost(1.0f)
        // The centred item is scaled by extraSpace, for example 1.5 for media items, and this
        // blends towards 1 once the item is one item-width from the centre.
        val factor = relWidth * lerp(extraSpace, 1f, clipScaling)
        scaleX = factor
        scaleY = factor
        // Pulls each item towards the centre by distance×(1−relWidth), which closes the gaps left
        // by the shrinking.
        translationX = -(xCenterOfItem - xCenterOfItem * relWidth)
        // The tilt grows with the tangent of the item's distance from the centre, relative to half
        // the viewport.
        rotationZ = toDegrees(tan(xCenterOfItem / halfViewport))
        alpha = if (rotationX in -90f..90f) 1f else 0f
    })

@Composable
private fun MediaSourcesSemiCircle(
    mediaSources: List<MediaItem>,
    lazyListState: LazyListState,
    flingBehavior: FlingBehavior,
    visibleItems: Int,
    selectOnScroll: Boolean,
    modifier: Modifier = Modifier,
    onClick: (MediaItem) -> Unit
) = LazyHorizontalSemiCircle(
    mediaSources.size,
    visibleItems,
    lazyListState,
    modifier,
    flingBehavior,
    transparentValue = 1.5f
) { _, simpleIndex ->
    SelectableMediaItem(
        mediaSources[simpleIndex],
        selectOnScroll,
        Modifier
            .clip(CircleShape)
            .clickable { onClick(mediaSources[simpleIndex]) }
            .padding(8.dp)
            .size(AppTheme.dimens.mediaItemSize)
    )
}

@Composable
private fun ScaledWidthComposable(
    modifier: Modifier = Modifier,
    scaleFactor: Float = HALF_PI,
    content: @Composable () -> Unit
) = Layout(content = content, modifier = modifier) { measurables, constraints ->
    val measurable = measurables.single()
    // The child always gets an exact width of maxWidth×scaleFactor. For example, 360 px with π/2
    // gives 565 px, wider than the space offered.
    val scaledWidth = (constraints.maxWidth * scaleFactor).toInt()
    val layoutResult = measurable.measure(Constraints.fixedWidth(scaledWidth))
    layout(layoutResult.width, layoutResult.height) {
        // The child is placed at the left edge, and the layout reports the child's full width.
        layoutResult.place(0, 0)
    }
}

/**
 * Maps an endless row index onto the list. For example, position 17 with 5 items gives 2.
 */
private fun circularIndex(position: Int, itemCount: Int) = position % itemCount
