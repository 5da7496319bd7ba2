/*
 * Draws a swimlane card filled with a cropped remote image. It can darken the image toward the
 * bottom with a gradient and put a play icon in the centre. The children go into SwimlaneCard's
 * content in a fixed order (image, then gradient, then icon), so each later layer sits on top of
 * the earlier ones.
 */
package ui.swimlane

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.common.AsyncImageWithLoader
import app.ui.theme.AppTheme
import be.joefm.app.R
import coil.request.ImageRequest

@Composable
internal fun SwimlaneImage(
    imageUrl: String?,
    playIconRes: Int?,
    modifier: Modifier = Modifier,
    showGradient: Boolean = false
) {
    SwimlaneCard(modifier) {
        // The placeholder and the error painter use the same drawable, so a card that is loading
        // and a card whose load failed look the same. Crossfade is off, so the image appears
        // without a fade.
        AsyncImageWithLoader(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(false)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            placeholder = painterResource(R.drawable.coverflow_placeholder),
            error = painterResource(R.drawable.coverflow_placeholder),
            modifier = Modifier.fillMaxSize()
        )
        if (showGradient) {
            // The gradient runs from transparent at the top to black at 60% opacity at the bottom.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f)))))
        }
        // The icon appears only when a resource id is given.
        playIconRes?.let { SwimlanePlayIcon(playIconRes, Modifier.align(Alignment.Center)) }
    }
}

@Composable
private fun SwimlanePlayIcon(
    iconRes: Int,
    modifier: Modifier = Modifier
) {
    // The icon's 42dp size includes 6dp of padding on every side, which leaves 30dp for the glyph.
    Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier.size(42.dp).padding(6.dp),
        tint = AppTheme.colors.iconTint
    )
}
