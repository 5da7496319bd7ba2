/*
 * Draws a string as a small label in the theme's badge shape, colors and typography, with the
 * caller's modifier applied ahead of the badge styling.
 */
package app.talverel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.common.AppText as QText
import app.ui.theme.TelteTroTheme

@Composable
fun CoverBadge(badge: String, modifier: Modifier = Modifier) {
    // Clip comes before background so the fill takes the badge shape, and padding comes after so
    // the fill covers the padded area.
    QText(
        text = badge,
        modifier = modifier
            .clip(TelteTroTheme.shapes.badge)
            .background(TelteTroTheme.colors.badgeBackground)
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = TelteTroTheme.colors.badgeContent,
        style = TelteTroTheme.typography.badge,
    )
}
