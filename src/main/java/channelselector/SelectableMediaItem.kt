/*
 * Renders the picture for one entry of a media selector. SelectableMediaItem checks which kind of
 * MediaSelection it was given and hands off to either a channel logo or an on-demand icon, passing
 * the caller's modifier through unchanged. Only the channel branch uses the selected flag, so the
 * on-demand icon looks the same either way.
 */
package channelselector

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.media2.MediaSelection
import app.ui.common.AsyncImageWithLoader
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import nl.teltetro.data.channel.Channel

@Composable
internal fun SelectableMediaItem(
    statefulMedia: MediaSelection,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    when (statefulMedia) {
        is MediaSelection.Channel2 -> SelectableChannel(
            selected = selected,
            channel = statefulMedia.statefulChannel.channel,
            modifier = modifier
        )
        is MediaSelection.OnDemandAudio -> SelectableOnDemand(modifier = modifier)
        // NoMedia emits nothing, so the caller's modifier is never applied and the entry takes up
        // no space.
        MediaSelection.NoMedia -> {}
    }
}

@Composable
internal fun SelectableChannel(selected: Boolean, channel: Channel, modifier: Modifier = Modifier) {
    // A selected channel shows appLogo and an unselected one shows appLogoWhite.
    AsyncImageWithLoader(
        model = if (selected) channel.style.appLogo else channel.style.appLogoWhite,
        contentDescription = null,
        placeholder = painterResource(id = R.drawable.coverflow_placeholder),
        modifier = modifier
    )
}

@Composable
internal fun SelectableOnDemand(modifier: Modifier = Modifier) {
    Icon(
        painter = painterResource(id = R.drawable.ic_ondemand),
        contentDescription = null,
        tint = TelteTroTheme.colors.iconTint,
        modifier = modifier
    )
}
