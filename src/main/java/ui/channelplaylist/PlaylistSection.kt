/*
 * Draws a single-line section header across the full width, with the themed section background
 * behind the title and the text colour chosen by the caller.
 */
package ui.channelplaylist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.theme.AppTheme

@Composable
internal fun PlaylistSection(
    title: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first. Background comes before padding, so the 12 dp inset
    // is filled with the section colour. Titles longer than one line are cut off.
    AppText(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.sectionBackground)
            .padding(12.dp)
            .wrapContentHeight(),
        text = title,
        style = AppTheme.typography.sectionTitle,
        color = color,
        textAlign = TextAlign.Start,
        maxLines = 1,
    )
}
