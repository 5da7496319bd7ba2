/*
 * Shows a full-screen closing page: a cropped background image with a centered icon, title and
 * close button drawn on top of it. The only input is onCloseClicked, which goes straight to the
 * button as its click listener. The screen keeps no state of its own.
 */
package verticalvideo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.common.QButton
import app.ui.common.AppText
import app.ui.theme.AppTheme

object VerticalVideoEndScreen {

    @Composable
    fun renderEndScreen(onCloseClicked: () -> Unit) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Crop scales the image to cover the whole Box without distortion and cuts off
            // whatever overflows. It is placed first so the column draws over it.
            Image(
                painter = painterResource(R.drawable.bg_vertical_video),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // widthIn caps the column at 200dp, so a long end_reached text wraps instead of
            // widening the block.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .widthIn(max = 200.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_bye),
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = AppTheme.colors.foreground,
                )
                AppText(
                    text = stringResource(R.string.end_reached),
                    color = AppTheme.colors.foreground,
                    style = AppTheme.typography.title,
                    )
                // Fixed 25dp gap between the title and the button.
                Spacer(modifier = Modifier.height(25.dp))
                // contentColor gets the buttonRipple theme color, not the foreground color that
                // the icon and text use.
                QButton(
                    text = stringResource(R.string.close_screen),
                    backgroundColor = AppTheme.colors.buttonBackground,
                    onClickListener = onCloseClicked,
                    contentColor = AppTheme.colors.buttonRipple,
                )
            }
        }
    }
}
