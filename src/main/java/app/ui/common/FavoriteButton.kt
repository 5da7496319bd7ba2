/*
 * Draws a heart icon for a favourite toggle that pulses in size whenever its checked state flips,
 * inside a box of fixed size. The checked flag picks the drawable and drives a transition whose
 * keyframes give a grow pulse when it becomes checked and a shrink pulse otherwise. Taps go
 * straight to the caller's onClick with no ripple.
 */
package app.ui.common

import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import be.joefm.app.R
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.ui.unit.times

@Composable
fun FavoriteButton(
    checked: Boolean,
    tint: Color,
    size: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Each change of checked starts one run of the keyframe spec chosen below.
    val transition = updateTransition(checked, label = "Checked indicator")
    // With size 40dp these give iconSizeMin 34dp and iconSizeMax 36dp; the shrink sizes derive
    // from iconSizeMin, giving 30.6dp and 28.9dp.
    val iconSizeMin = size * 0.85f
    val iconSizeMax = size * 0.90f
    val shrinkSizeMax = 0.9f * iconSizeMin
    val shrinkSizeMin = 0.85f * iconSizeMin

    // The target is iconSizeMin for both states, so the icon always comes to rest at the same
    // size; only the keyframes in between differ.
    val iconSize by transition.animateDp(
        transitionSpec = {
            when {
                // Becoming checked with size 40dp: 34dp at 0ms, 36dp at 15ms, the full 40dp at
                // 75ms, 36dp at 150ms, then back to 34dp by 300ms.
                false isTransitioningTo true -> remember(300, iconSizeMin, iconSizeMax, size) {
                    keyframes {
                        durationMillis = 300
                        iconSizeMin at 0 with LinearOutSlowInEasing
                        iconSizeMax at 15 with FastOutLinearInEasing
                        size at 75 with FastOutLinearInEasing
                        iconSizeMax at 150 with FastOutLinearInEasing
                    }
                }
                else -> remember(300, iconSizeMin, shrinkSizeMax, shrinkSizeMin) {
                    keyframes {
                        durationMillis = 300
                        iconSizeMin at 0 with LinearOutSlowInEasing
                        shrinkSizeMax at 15 with FastOutLinearInEasing
                        shrinkSizeMin at 75 with FastOutLinearInEasing
                        shrinkSizeMax at 150 with FastOutLinearInEasing
                    }
                }
            }
        }, label = "IconSize"
    ) { iconSizeMin }

    // The box keeps its full size so the pulse, which peaks at exactly size, never shifts the
    // surrounding layout.
    Box(modifier = modifier.size(size)) {
        Icon(
            painter = painterResource(
                if (checked) R.drawable.ic_heart_selected else R.drawable.ic_heart_unselected
            ),
            contentDescription = null,
            modifier = Modifier
                .size(iconSize)
                .align(Alignment.Center)
                // clickable without a ripple indication
                .composed {
                    // Inside composed, remember gives each use of this modifier its own
                    // interaction source.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onClick() }
                    )
                },
            tint = tint
        )
    }
}
