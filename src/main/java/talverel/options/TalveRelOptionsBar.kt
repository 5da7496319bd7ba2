/*
 * Draws a tinted, rounded row of playback option buttons, one per option from the playback mode,
 * with options listed as disabled greyed out and not clickable. Clicks on ordinary options go
 * straight to the caller's handler. The cast option instead sets a local flag, which makes its
 * embedded media route button click itself and then clear the flag, so cast clicks never reach
 * onOptionClick.
 */
package talverel.options

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.binding.TalveRelMediaRouterButtonBinding as ButtonMediaRouterTalveRelBinding
import app.ui.common.AppText as QText
import app.ui.theme.AppTheme
import com.google.android.gms.cast.framework.CastButtonFactory
import androidx.compose.ui.viewinterop.AndroidViewBinding

@Composable
private fun CastIcon(enabled: Boolean, onEnable: () -> Unit) {
    // The binding is inflated once; the update block runs again when the enabled value it reads
    // changes, so a pending request fires only while enabled is true.
    AndroidViewBinding(ButtonMediaRouterTalveRelBinding::inflate) {
        // setUpMediaRouteButton takes a MediaRouteButton, so the inflated root is that button and
        // performClick below triggers its chooser.
        CastButtonFactory.setUpMediaRouteButton(root.context, root)
        // Opens the route chooser once and reports back so the request is cleared
        if (enabled) {
            root.performClick()
            onEnable()
        }
    }
}

@Composable
fun TalveRelOptionsBar(
    optionSet: PlaybackMode,
    onOptionClick: (PlaybackOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    // animateContentSize smooths width changes when getOptions returns a different number of
    // options.
    Row(
        modifier = modifier
            .animateContentSize()
            .height(74.dp)
            .background(AppTheme.colors.primary.copy(alpha = 0.2f), AppTheme.shapes.medium),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With the row's 8dp spacing, this spacer puts 20dp (12 + 8) between each edge and the
        // outermost icon.
        Spacer(Modifier.width(12.dp))
        // Each option is enabled unless it appears in disabledOptions.
        optionSet.getOptions().forEach { option ->
            OptionIcon(
                option = option,
                onClick = onOptionClick,
                enabled = option !in optionSet.disabledOptions
            )
        }
        Spacer(Modifier.width(12.dp))
    }
}

@Composable
private fun OptionIcon(
    option: PlaybackOption,
    modifier: Modifier = Modifier,
    onClick: (PlaybackOption) -> Unit,
    enabled: Boolean = true,
) {
    // Kept across recompositions; true means a tap on the cast option is waiting to open the route
    // chooser.
    var castActive by remember { mutableStateOf(false) }

    val iconColor = AppTheme.colors.onBackground
    val disabledColor = AppTheme.colors.onBackground.copy(alpha = ContentAlpha.disabled)

    Box(
        modifier = modifier
            .clip(AppTheme.shapes.medium)
            .clickable(enabled = enabled) {
                // When enabled is false, clickable ignores taps, so neither branch runs.
                if (option.isCast) {
                    castActive = true
                } else {
                    onClick(option)
                }
            }
            .padding(vertical = 2.dp)
            .width(65.dp)
            .wrapContentSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The cast option shows the route button view rather than a drawable, so only its
            // label follows the disabled colour.
            if (option.isCast) {
                CastIcon(
                    enabled = castActive,
                    onEnable = { castActive = false }
                )
            } else {
                Icon(
                    painter = painterResource(option.icon),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = if (enabled) iconColor else disabledColor
                )
            }

            // The label uses the same enabled or disabled colour for every option, including cast.
            QText(
                text = stringResource(option.label),
                color = if (enabled) iconColor else disabledColor,
                style = AppTheme.typography.caption,
            )
        }
    }
}
