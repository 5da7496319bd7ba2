/*
 * Draws a timestamp as a relative-day label on a rounded background, using theme colors and the
 * label text style.
 */
package messages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.extensions.formatRelativeDay
import app.ui.common.AppText
import app.ui.theme.AppTheme

@Composable
fun DateSeparator(
    timestamp: Long,
    modifier: Modifier = Modifier
) {
    // Negative timestamps, e.g. -1, render nothing at all.
    if(timestamp < 0) return
    val context = LocalContext.current
    // Formatting needs the Android context, read from the composition.
    val text = timestamp.formatRelativeDay(context)
    AppText(
        text = text,
        color = AppTheme.colors.labelText,
        style = AppTheme.typography.label,
        modifier = modifier
            .background(AppTheme.colors.labelBackground, RoundedCornerShape(14.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
