/*
 * Renders a card for a media selection and, optionally, the live buttons under it. MediaCard draws
 * content only for a Channel2 selection that has a stateful channel. When that channel carries DJ
 * details it layers the DJ images and a live title; otherwise it shows a background, the current
 * track's cover in the top-right corner and the track details. MediaCardButtons reads the same
 * channel state to decide whether a video button appears, and passes the selection back through
 * the caller's listen and watch callbacks. Text, icon and button colours come from the channel
 * style or the app theme.
 */
package home.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.media2.MediaSelection
import app.ui.common.AsyncImage
import app.ui.common.AutoSizeText
import app.ui.common.QButton
import app.ui.common.AppText as QText
import app.ui.common.QPlayButton
import app.ui.common.ButtonState
import app.ui.common.toButtonState
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import nl.teltetro.data.track.Track

@Composable
fun MediaCard(
    media: MediaSelection,
    modifier: Modifier = Modifier) {

    // The box always fills the width and takes its height from the fixed aspect ratio. Clipping
    // here gives every layer drawn inside it the card shape. A selection that is not a Channel2,
    // or has no stateful channel, leaves the box empty but still sized.
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(1.5590909f)
            .clip(TelteTroTheme.shapes.card)
    ) {
        (media as? MediaSelection.Channel2)?.statefulChannel?.let { statefulChannel ->
            val channelName = statefulChannel.channel.channelName

            // DJ details take priority over the now-playing track. This branch passes the
            // alternate image as name, the main image as imageUrl and the channel name as djName.
            if (statefulChannel.djDetails != null) {
                LiveDjCard(
                    name = statefulChannel.djDetails.imageAlternate,
                    imageUrl = statefulChannel.djDetails.image,
                    djName = channelName,
                    description = statefulChannel.djDetails.title
                )
            } else {
                // When the track is null, only the background and the cover placeholder are drawn.
                NowPlayingChannelCard(channelName, statefulChannel.nowPlayingTrack.track)
            }
        }
    }
}

/**
 * Stacks the card above its buttons with default spacing between them. Both receive the same
 * selection, so the buttons draw nothing whenever the card is empty.
 */
@Composable
fun MediaCardWithButton(
    media: MediaSelection,
    onListenLiveClicked: (MediaSelection.Channel2) -> Unit,
    onWatchLiveClicked: (MediaSelection.Channel2) -> Unit,
    modifier: Modifier = Modifier
) {

    Column(modifier) {

        MediaCard(media)
        Spacer(
            modifier = Modifier
                .height(dimensionResource(R.dimen.spacing_default))
        )

        // The caller's modifier applies only to the column; the buttons get a fresh Modifier.
        MediaCardButtons(
            media = media,
            modifier = Modifier,
            onListenLiveClicked = onListenLiveClicked ,
            onWatchLiveClicked = onWatchLiveClicked
        )
    }
}

@Composable
fun MediaCardButtons(
    media: MediaSelection,
    onListenLiveClicked: (MediaSelection.Channel2) -> Unit,
    onWatchLiveClicked: (MediaSelection.Channel2) -> Unit,
    modifier: Modifier = Modifier

) {

    // Returning early emits nothing, so a selection without channel state has no buttons and no
    // padding.
    val statefulChannel = (media as? MediaSelection.Channel2)?.statefulChannel ?: return
    val isVideoAvailable = statefulChannel.channel.videoAvailable
    // A lone audio button is inset from both sides
    val horizontalPadding = (if (!isVideoAvailable) 44 else 0).dp
    // The title colour is used for text, icons and play-button borders alike, so both buttons
    // match the channel style.
    val buttonColor = Color(statefulChannel.channel.style.titleColor)

    Row(modifier = modifier.padding(horizontal = horizontalPadding)) {
        // With video, two buttons share the row equally through weight(1f) and a spacer. Without
        // video, the single audio button takes the full width minus 44dp on each side.
        if (isVideoAvailable) {
            val textViewLiveLabel = stringResource(R.string.view_live_video)
            QButton(
                text = textViewLiveLabel,
                backgroundColor = Color(statefulChannel.channel.style.backgroundColor),
                modifier = Modifier.weight(1f),
                onClickListener = { onWatchLiveClicked(media) },
                contentColor = buttonColor
            ) { modifier ->
                Icon(
                    painter = painterResource(R.drawable.ic_play_icon),
                    contentDescription = null,
                    modifier = modifier,
                    tint = buttonColor
                )
            }
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacing_default)))
        }

        val textListenLiveLabel = stringResource(R.string.listen_live_audio)
        QButton(
            text = textListenLiveLabel,
            backgroundColor = Color(statefulChannel.channel.style.backgroundColor),
            modifier = Modifier.weight(1f),
            onClickListener = { onListenLiveClicked(media) },
            contentColor = buttonColor
        ) { modifier ->
            QPlayButton(
                state = if (media.isPlayingChannelVideo)
                    ButtonState.PLAY
                else
                    toButtonState(false, media.audioState),
                modifier = modifier,
                onClick = {
                    onListenLiveClicked(media)
                },
                isActive = true,
                iconColor = buttonColor,
                borderColor = buttonColor
            )
        }
    }
}

/**
 * Fills the whole box from the bottom with a cropped image loaded from the given value. The studio
 * placeholder shows while loading and on error.
 */
@Composable
fun BoxScope.NowPlayingBackground(name: String?) {
    AsyncImage(
        model = name,
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxSize(),
        placeholder = painterResource(R.drawable.avatar_studio_placeholder),
        error = painterResource(R.drawable.avatar_studio_placeholder),
        contentScale = ContentScale.Crop
    )
}

/**
 * Chooses the background by whether imageUrl is present. With it, LiveDjBackground loads imageUrl
 * as its base layer and name as the optional overlay. Without it, djName goes to
 * NowPlayingBackground. The live title is drawn only when description is non-null, anchored
 * bottom-start over the images.
 */
@Composable
fun BoxScope.LiveDjCard(
    name: String?,
    imageUrl: String?,
    djName: String?,
    description: String?
) {
    if (imageUrl != null) {
        LiveDjBackground(name = imageUrl, imageUrl = name)
    } else {
        NowPlayingBackground(djName)
    }

    if (description != null) {
        LiveDjDetails(
            title = description,
            modifier = Modifier
                .padding(dimensionResource(R.dimen.spacing_default))
                .align(Alignment.BottomStart)
        )
    }
}

@Composable
fun BoxScope.LiveDjBackground(name: String, imageUrl: String?) {

    // The base image is clipped to the card shape and cropped. With an overlay it takes 90% of the
    // box height, so a 200dp-tall card gives a 180dp base anchored to the bottom.
    AsyncImage(
        model = name,
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            // Slightly shorter when a second image is layered on top
            .fillMaxHeight(if (imageUrl == null) 1f else 0.9f)
            .clip(TelteTroTheme.shapes.card),
        placeholder = painterResource(R.drawable.avatar_studio_placeholder),
        error = painterResource(R.drawable.avatar_studio_placeholder),
        contentScale = ContentScale.Crop)

    if (imageUrl != null) {

        // The overlay fills the whole box with Fit, so it keeps its own proportions and may leave
        // margins through which the shorter base image shows.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize(),
            placeholder = painterResource(R.drawable.avatar_studio_placeholder),
            error = painterResource(R.drawable.avatar_studio_placeholder),
            contentScale = ContentScale.Fit
        )
    }
}

@Composable
fun LiveDjDetails(
    title: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
    ) {
        NowLiveTitle(modifier = Modifier
            .padding(
                0.dp,
                0.dp,
                0.dp,
                dimensionResource(R.dimen.spacing_small)
            )
        )

        // The DJ title is limited to one line and sized by AutoSizeText, unlike the track details,
        // which use fixed theme styles.
        AutoSizeText(
            text = title,
            color = TelteTroTheme.colors.textPrimary,
            style = TelteTroTheme.typography.title,
            maxLines = 1
        )
    }
}

@Composable
fun BoxScope.NowPlayingChannelCard(
    channel: String,
    currentTrack: Track? = null
) {
    // The channel name is passed as the background image model.
    NowPlayingBackground(channel)

    // Padding comes after aspectRatio, so the 20dp inset is taken inside the square. A 300dp-wide
    // card gives a 135dp square holding a 115dp cover.
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .fillMaxWidth(0.45f)
            .aspectRatio(1f)
            .padding(top = 20.dp, end = 20.dp)
    ) {
        // A null track passes a null model, leaving the cover placeholder drawables for this slot.
        AsyncImage(
            model =currentTrack?.coverUrlSmall,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(id = R.drawable.coverflow_placeholder),
            error = painterResource(id = R.drawable.coverflow_placeholder)
        )
    }

    if (currentTrack != null) {
        NowPlayingDetails(
            track = currentTrack,
            modifier = Modifier
                .padding(dimensionResource(R.dimen.spacing_default))
                .align(Alignment.BottomStart)
        )
    }
}

@Composable
fun NowPlayingDetails(
    track: Track,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
    ) {
        // The live label, song title and artist stack vertically, with small bottom spacing after
        // the first two. Each line of track text is capped at one line.
        NowLiveTitle(
            modifier = Modifier
                .padding(
                    0.dp,
                    0.dp,
                    0.dp,
                    dimensionResource(R.dimen.spacing_small)
                )
        )
        QText(
            track.songTitle,
            modifier = Modifier
                .padding(
                    0.dp,
                    0.dp,
                    0.dp,
                    dimensionResource(R.dimen.spacing_small)
                ),
            color = TelteTroTheme.colors.textPrimary,
            maxLines = 1,
            style = TelteTroTheme.typography.subtitle
        )
        QText(
            track.artistName,
            color = TelteTroTheme.colors.textPrimary,
            maxLines = 1,
            style = TelteTroTheme.typography.body
        )
    }
}

@Composable
fun NowLiveTitle(modifier: Modifier = Modifier) {
    // Background comes before padding in the chain, so the 12dp horizontal and extra-small
    // vertical padding sit inside the coloured label area.
    QText(
        stringResource(R.string.live_now),
        modifier = modifier
            .background(TelteTroTheme.colors.liveLabelBackground)
            .padding(12.dp, dimensionResource(R.dimen.spacing_xsmall)),
        color = TelteTroTheme.colors.liveLabelText,
        style = TelteTroTheme.typography.label
    )
}
