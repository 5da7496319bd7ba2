/*
 * Draws a Material button whose row holds a one-line label, stretched over all width the icon
 * leaves free, followed by an optional trailing icon slot. The caller picks the background color
 * and click handler, and the content color defaults to the theme's onPrimary.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

@Composable
fun QButton(
    text: String,
    backgroundColor: Color,
    onClickListener: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = AppTheme.colors.onPrimary,
    icon: @Composable RowScope.(modifier: Modifier) -> Unit = {},
) {
    Button(
        onClick = onClickListener,
        modifier = modifier,
        shape = AppTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives this box all row width not taken by the 28dp icon, so a long label
            // shrinks its space instead of pushing the icon out.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                // The child's own align(Alignment.Center) overrides the box's TopStart content
                // alignment, so the label sits centered.
                AutoSizeText(
                    text = text,
                    style = AppTheme.typography.body,
                    modifier = Modifier.align(Alignment.Center),
                    maxLines = 1,
                )
            }

            // The icon gets a 28dp, vertically centered modifier it must apply itself; the default
            // empty lambda draws nothing.
            icon(
                Modifier
                    .size(28.dp)
                    .align(Alignment.CenterVertically),
            )
        }
    }
}
