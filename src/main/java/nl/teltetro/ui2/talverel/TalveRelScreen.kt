/*
 * Builds a full-screen player screen in Compose over a looping background video. The public
 * overload reads the view model's UI state and turns each user action into a view model call. The
 * private overload lays out a dismiss button, the channel selector, the now-playing area, the
 * controls and the options bar over the background. BackgroundVideo shares one BackgroundPlayer
 * and stacks a video view under a preview image. Two Animatable alphas cross-fade between them
 * each time the url changes.
 */
package nl.teltetro.ui2.talverel

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.Player
import be.joefm.app.R
import channelselector.ChannelSelector
import app.ui.binding.TalveRelVideoViewBinding
import app.ui.common.AsyncImage
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import app.media2.StatefulChannel
import app.media2.MediaSelection as StatefulMedia
import app.talverel.ImmutableDrawable
import app.talverel.TalveRelNowPlaying
import app.talverel.TalveRelSingletons
import talverel.options.PlaybackOption as MaxiPlayerOption
import talverel.options.TalveRelOptionsBar as optionsBar
import app.background.BackgroundPlayer

@Composable
fun TalveRelScreen(viewModel: TalveRelViewModel, livePlayer: Player, onDismissPlayer: () -> Unit) {
    // uiState is collected with collectAsStateWithLifecycle, so it stops updating while the
    // lifecycle is below STARTED. Channel clicks are routed to viewModel.rateTrack, not to a
    // selection call.
    TalveRelScreen(
        uiState = viewModel.uiState.collectAsStateWithLifecycle().value,
        onDismissPlayer = onDismissPlayer,
        onChannelClicked = { viewModel.rateTrack(it) },
        onMediaSelected = { viewModel.applyMediaState(it) },
        onOptionClicked = { viewModel.onOptionClicked(it) },
        onPlayButtonClicked = { viewModel.onPlayButtonClicked() },
        onFullScreenClicked = { viewModel.playAndOpenPlayer() },
        onSeek = { viewModel.handleEvent(it) },
        livePlayer = livePlayer,
        backgroundPlayer = viewModel.backgroundVideoPlayer,
    )
}

@Composable
private fun TalveRelScreen(
    uiState: TalveRelUiState,
    onDismissPlayer: () -> Unit,
    onChannelClicked: (StatefulChannel) -> Unit,
    onMediaSelected: (StatefulMedia) -> Unit,
    onOptionClicked: (MaxiPlayerOption) -> Unit,
    onPlayButtonClicked: () -> Unit,
    onFullScreenClicked: () -> Unit,
    onSeek: (SeekCommand) -> Unit,
    livePlayer: Player,
    backgroundPlayer: BackgroundPlayer,
    modifier: Modifier = Modifier
) {
    Box(
        modifier
            .fillMaxSize()
            .background(colorResource(R.color.qDarkGrey))
    ) {
        // The background is emitted first inside the Box, so the Column below is drawn on top of
        // it.
        BackgroundVideo(uiState.backgroundVideoUrl, backgroundPlayer, modifier = Modifier.fillMaxSize())

        Column(
            verticalArrangement = Arrangement.Center
        ) {
            IconButton(
                onDismissPlayer,
                content = TalveRelSingletons.ArrowDownLambda
            )
            // The selector, the spacer and the now-playing area only appear when there are media
            // items. The controls and options bar are laid out even when the list is empty.
            if (uiState.mediaItems.isNotEmpty()) {
                ChannelSelector(
                    mediaItems = uiState.mediaItems.toImmutableList(),
                    onMediaSelected = onMediaSelected,
                    isCasting = uiState.isCasting,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(34.dp))

                // The weight of 2 here and the weight of 1 on the controls split the height left
                // after the fixed spacers at 2:1. For example, 300dp left over gives 200dp to this
                // area and 100dp to the controls.
                TalveRelNowPlaying(
                    uiState.mediaItems.toImmutableList(),
                    onMediaSelected,
                    onChannelClicked,
                    onFullScreenClicked,
                    livePlayer,
                    uiState.fullscreenVideo,
                    Modifier
                        .weight(2f)
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            // A null currentItem counts as not on demand, so the controls are hidden.
            TalveRelControls(
                visible = uiState.currentItem?.isOnDemand == true,
                audioState = uiState.currentMetadata,
                onSeekEvent = onSeek,
                onPlayButtonClicked = onPlayButtonClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            Spacer(modifier = Modifier.height(28.dp))
            optionsBar(uiState.playbackMode, onOptionClicked, Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.height(28.dp))
        }
    }
}

@Composable
fun BackgroundVideo(
    url: String,
    player: BackgroundPlayer,
    modifier: Modifier = Modifier,
) {
    // Both alphas start at 0, so nothing shows until the first effect run raises them.
    val animationVideoPlayerAlpha = remember { Animatable(0f) }
    val animationImagePlayerAlpha = remember { Animatable(0f) }
    var image by remember { mutableStateOf(ImmutableDrawable()) }

    VideoPlayerView(player, animationVideoPlayerAlpha.value, modifier)
    // The preview is emitted after the video view, so in the parent Box it covers the video
    // whenever its alpha is above 0.
    VideoPreview(image.drawable, animationImagePlayerAlpha.value, modifier)

    // Cover the video with its preview image while the new url is prepared, then fade the preview out
    LaunchedEffect(url) {
        // The playing state is read before stop(), so it describes the outgoing video, not the
        // stopped player.
        val newImage = player.getPreviewFrame(url)
        val isVideoActuallyPlaying = player.isPlaying()
        player.stop()
        image = ImmutableDrawable(newImage)

        // This suspends for the whole 500 ms fade-in, so loadVideo only runs once the preview
        // fully covers the old frame.
        animationImagePlayerAlpha.animateTo(1f, tween(500))
        player.loadVideo(url)
        // The two launches run at the same time: the preview fades out while the video alpha
        // rises. If the url changes again, LaunchedEffect cancels them, and each Animatable keeps
        // the value it had reached.
        launch { animationImagePlayerAlpha.animateTo(0f, tween(500)) }
        launch {
            if (isVideoActuallyPlaying) {
                animationVideoPlayerAlpha.animateTo(1f, tween(500))
            } else {
                // When the old video was not playing, the video alpha jumps to 1 at once, leaving
                // the preview fade as the only visible transition. On the first run this moves the
                // alpha from 0 to 1.
                animationVideoPlayerAlpha.snapTo(1f)
            }
        }
    }
}



@Composable
private fun VideoPlayerView(
    player: BackgroundPlayer,
    alpha: Float,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { context ->
            TalveRelVideoViewBinding.inflate(LayoutInflater.from(context)).apply {
                // The factory runs only when the view is created, so the ExoPlayer is attached
                // once. A different player passed later is not applied, because there is no update
                // block.
                root.player = player.getExoPlayer()
            }.root
        },
        modifier = modifier
            .alpha(alpha),
    )
}

@Composable
private fun VideoPreview(
    drawable: Drawable?,
    alpha: Float,
    modifier: Modifier = Modifier,
) {
    // ContentScale.Crop fills the bounds and cuts off any overflow, matching a full-screen video
    // frame.
    AsyncImage(
        model = drawable,
        contentDescription = null,
        modifier = modifier.alpha(alpha),
        contentScale = ContentScale.Crop
    )
}
