/*
 * Draws a flat top app bar with a tinted back icon on the start side that calls onBackPressed when
 * tapped. When a title string is given, it also shows an image loaded from that string, centered
 * in the bar. Colors come from AppTheme by default and elevation defaults to zero.
 */
package app.ui.topappbar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.common.AsyncImageWithLoader
import app.ui.theme.AppTheme
import be.joefm.app.R
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight

/**
 * Only onBackPressed is required; every other parameter has a default.
 */
@Composable
fun SimpleTopAppBar(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    title: String? = null,
    backgroundColor: Color = AppTheme.colors.background,
    iconColor: Color = AppTheme.colors.iconTint,
    @DrawableRes iconRes: Int = R.drawable.ic_baseline_arrow_back_24,
) {
    // fillMaxWidth is chained after the caller's modifier. The icon is clipped to a circle, since
    // RoundedCornerShape(50) means 50 percent, before clickable, so the tap ripple is circular.
    // Its 6dp padding sits inside the clickable area, which makes the tappable circle 12dp wider
    // and taller than the icon.
    TopAppBar(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = backgroundColor,
        elevation = elevation,
        contentPadding = PaddingValues(
            horizontal = 16.dp
        ),
        content = {
            Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
                // Back button on the start side, optional title image centered
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .clip(RoundedCornerShape(50))
                        .clickable(
                            onClick = onBackPressed
                        )
                        .padding(6.dp),
                    tint = iconColor
                )
                // With a null title only the back icon is drawn.
                title?.let {
                    // size fixes the image at 50dp, so the later fillMaxSize fills only that 50dp
                    // box.
                    AsyncImageWithLoader(
                        it,
                        null,
                        modifier = Modifier
                                    .size(50.dp)
                                    .align(Alignment.Center)
                                    .fillMaxSize(),
                        placeholder = painterResource(R.drawable.avatar_studio_placeholder)
                    )
                }
            }
        }
    )


}
