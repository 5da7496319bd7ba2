/*
 * Loads an avatar from a URL into a fixed-size, circular, shadowed image.
 */
package app.ui.messages

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.common.AsyncImage
import messages.avatarSize

@Composable
internal fun MessageAvatar(
    url: String,
    modifier: Modifier = Modifier
) {

    // The same placeholder drawable covers loading, a failed load and a null model. Crop fills the
    // circle without distortion by trimming whichever side is longer.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier
            .size(avatarSize)
            .clip(CircleShape)// Ensures the image is clipped within bounds
            .shadow(2.dp, CircleShape),
        placeholder = painterResource(id = R.drawable.avatar_studio_placeholder),
        error = painterResource(id = R.drawable.avatar_studio_placeholder),
        fallback = painterResource(id = R.drawable.avatar_studio_placeholder),
        contentScale = ContentScale.Crop,
    )

}
