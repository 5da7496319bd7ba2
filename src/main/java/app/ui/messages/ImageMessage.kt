/*
 * Shows a remote image inside a dark translucent box with 6dp rounded corners, and forwards taps
 * on the image to the caller.
 */
package app.ui.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.common.AsyncImage

@Composable
internal fun ImageMessage(
    url: String,
    radius: Float,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {

    // Clipping the Box clips both the image and the translucent background to the rounded corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(colorResource(R.color.qBlackTransparent)),
        contentAlignment = Alignment.Center
    ) {
        // The radius argument is used as the width-to-height ratio. For example, 1.5 makes the
        // image 1.5 times as wide as it is tall. Only the image, not the surrounding box, reacts
        // to taps.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(radius)
                .clickable(
                    onClick = {
                        onClick()
                    }
                ),
            contentScale = ContentScale.FillHeight,
        )
    }

}
