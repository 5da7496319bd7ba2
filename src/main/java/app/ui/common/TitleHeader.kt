/*
 * Draws a background image cropped to fill the space, with a column of two texts laid over its
 * bottom-left corner.
 */
package app.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

/**
 * A screen's header: the section above the title, at the bottom of the background image.
 */
@Composable
fun TitleHeader(
    title: String,
    section: String,
    titleColor: Color,
    subtitleColor: Color,
    @DrawableRes background: Int,
    modifier: Modifier = Modifier,
) {
    // The outer Box always fills the available space and ignores [modifier]; the caller's modifier
    // reaches only the text column.
    Box(Modifier.fillMaxSize()) {
        // Crop scales the image to cover the whole box and cuts off what overflows. The null
        // description keeps the image out of accessibility services.
        Image(painterResource(background), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        Column(modifier = modifier.align(Alignment.BottomStart).padding(16.dp)) {
            // The section text is placed first, so it sits above the title in the column.
            AppText(text = section, color = subtitleColor, style = AppTheme.typography.subtitle)
            AppText(text = title, color = titleColor, style = AppTheme.typography.titleLarge)
        }
    }
}
