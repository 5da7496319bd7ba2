/*
 * Draws a horizontal row of media items, each with a tick below it, and animates which item looks
 * selected. The selected item is drawn larger and fully opaque, and a triangle marker fades in
 * under its tick. Rows of small ticks fill the spaces around the large ticks. Inside one
 * ConstraintLayout, each item gets three references, and those references are collected into
 * lists. After all items are placed, the lists are used to chain the items horizontally and to
 * anchor the small-tick rows. With a single item, only the item itself is drawn.
 */
package channelselector

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.media2.MediaSelection
import app.ui.theme.AppTheme
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList

@Composable
fun FixedChannelSelector(
    mediaItems: ImmutableList<MediaSelection>,
    onMediaSelected: (MediaSelection) -> Unit,
    isPlaying: Boolean,
    modifier: Modifier = Modifier,
) {
    // When no item is selected this is -1, so getOrNull returns null and the marker colour falls
    // back to the theme's selectedTick.
    val selectedTick = mediaItems.indexOfFirst { it.isSelected }
    val selectedMediaSelection = mediaItems.getOrNull(selectedTick)
    val color = selectedMediaSelection.let { mediaItem ->
        if (mediaItem is MediaSelection.Channel2) {
            mediaItem.statefulChannel
        } else {
            null
        }
    }?.let { Color(it.channel.style.backgroundColor) }
    // Moves from the old marker colour to the new one over 500 ms whenever the selection changes.
    val tickSelectedColor by animateColorAsState(
        color ?: AppTheme.colors.selectedTick,
        animationSpec = tween(500)
    )
    val tickColor = AppTheme.colors.tick
    val singleItem = mediaItems.count() == 1
    return ConstraintLayout(
        modifier = modifier,
    ) {
        val mediaItemRefs = ArrayList<ConstrainedLayoutReference>()
        val tickRefs = mutableListOf<ConstrainedLayoutReference>()
        mediaItems.forEach { mediaItem ->
            val (x, y, z) = createRefs()
            mediaItemRefs.add(x)
            tickRefs.add(y)
            // Scale target when selected: 1.25 for on-demand items and 1.5 otherwise; unselected
            // items shrink to 0.75 and fade to half alpha.
            val xPosition = if (mediaItem.isOnDemand) 1.25f else 1.5f
            val yPosition by animateFloatAsState(if (mediaItem.isSelected) 1f else 0.5f)
            val zPosition by animateFloatAsState(if (mediaItem.isSelected) xPosition else 0.75f)
            val size = AppTheme.dimens.mediaItemSize
            SelectableMediaItem(
                statefulMedia = mediaItem,
                selected = isPlaying,
                modifier = Modifier
                    .constrainAs(x) {

                    }
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false, radius = 0.67f * size),
                    ) {
                        onMediaSelected(mediaItem)
                    }
                    .padding(8.dp)
                    .size(size)
                    .scale(zPosition)
                    .alpha(yPosition)
            )
            if (!singleItem) {
                Tick(
                    active = true,
                    highlighted = isPlaying,
                    modifier = Modifier
                        .size(1.dp, 8.dp)
                        .constrainAs(y) {
                            // Centres the tick under the item, 6 dp below it.
                            top.linkTo(x.bottom, 6.dp)
                            start.linkTo(x.start)
                            end.linkTo(x.end)
                        }
                )
                AnimatedVisibility(
                    visible = mediaItem.isSelected,
                    modifier = Modifier
                        .size(10.dp)
                        .constrainAs(z) {
                            top.linkTo(y.bottom, 6.dp)
                            start.linkTo(y.start)
                            end.linkTo(y.end)
                        },
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // While playing the marker uses the plain tick colour; otherwise it uses the
                    // animated selection colour.
                    Triangle(if (isPlaying) tickColor else tickSelectedColor)
                }
            }
        }
        createHorizontalChain(*mediaItemRefs.toTypedArray())
        if (!singleItem) {
            // rows of small ticks fill the gaps before, between and after the large ticks
            repeat(tickRefs.size + 1) { index ->
                BoxWithConstraints(
                    Modifier.constrainAs(createRef()) {
                        // There are n+1 rows for n ticks: the first row starts from the parent and
                        // the last row ends at the parent end.
                        val previous = if (index - 1 == -1) parent else tickRefs[index - 1]
                        val nextStart = if (index == tickRefs.size) parent.end else tickRefs[index].start
                        // The first row borrows its vertical position from the first tick, because
                        // there is no tick before it.
                        val row = tickRefs[max(0, index - 1)]
                        top.linkTo(row.top)
                        bottom.linkTo(row.bottom)
                        start.linkTo(previous.start, 6.dp)
                        end.linkTo(nextStart, 6.dp)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    val tickSpacing = with(LocalDensity.current) { 7.dp.toPx() }
                    // The number of ticks is the available width divided by 7 dp, rounded; for
                    // example, 70 dp gives 10 ticks.
                    SmallTicks((constraints.maxWidth / tickSpacing).roundToInt(), isPlaying)
                }
            }
        }
    }
}

@Composable
private fun SmallTicks(maxWidth: Int, isPlaying: Boolean, modifier: Modifier = Modifier) {
    // SpaceBetween spreads the given number of ticks evenly across the full width.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // maxWidth is used as a tick count here, not as a width.
        repeat(maxWidth) {
            Tick(
                active = false,
                highlighted = isPlaying,
                modifier = Modifier.size(1.dp, 8.dp)
            )
        }
    }
}
