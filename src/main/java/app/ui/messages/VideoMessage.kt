/*
 * Shows a video message as a cropped thumbnail with rounded corners, a darkening overlay, a
 * centered play button and, when known, the duration in the bottom-end corner. The Box stacks its
 * children in declaration order, so the overlay draws over the image, and the button and label
 * draw above both.
 */
package app.ui.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.extensions.formatSeconds
import app.ui.common.AsyncImage
import app.ui.common.AppText as QText
import app.ui.theme.AppTheme

@Composable
fun VideoMessage(
    url: String,
    aspectRatio: Float,
    durationSeconds: Double?,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clipping the outer Box rounds the corners of every layer, including the overlay.
    Box(modifier.clip(RoundedCornerShape(6.dp)), contentAlignment = Alignment.Center) {
        // The thumbnail's aspectRatio modifier sets the Box size, and the overlay uses
        // matchParentSize so that it follows this size rather than adding its own.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.aspectRatio(aspectRatio),
            contentScale = ContentScale.Crop,
        )
        // Darkening overlay over the thumbnail
        Box(Modifier.matchParentSize().background(colorResource(R.color.qBlackTransparent)))
        // Only the play button receives onClick, so taps elsewhere on the thumbnail are not
        // handled here.
        MessagePlayButton(tint = color, onClick = onClick)
        // No label is drawn when durationSeconds is null.
        durationSeconds?.let {
            QText(
                text = formatSeconds(it),
                modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
                color = color,
                style = AppTheme.typography.caption,
            )
        }
    }
}
