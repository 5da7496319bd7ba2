/*
 * Draws the full-screen live stream. It shows either the video player or, while casting, the
 * stream's artwork, with an exit button overlaid. The public composable collects the view model's
 * state with lifecycle awareness and passes plain values and the exit callback to a private
 * stateless version. That version decides what to draw from enableFullScreen and isCasting alone.
 */
package app.livestream

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.media2.NowPlayingPlayer
import app.ui.common.AsyncImage
import app.ui.common.ExoPlayerComposable
import app.ui.theme.AppTheme
import coil.request.ImageRequest
import be.joefm.app.R

/**
 * Entry point that binds the view model to the stateless screen below.
 */
@Composable
fun LiveStreamVideoScreen(viewModel: LiveStreamVideoViewModel) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    LiveStreamVideoScreen(uiState, viewModel.liveStreamVideoPlayer, viewModel::onExitClicked)
}

@Composable
private fun LiveStreamVideoScreen(
    uiState: LiveStreamVideoUiState,
    player: NowPlayingPlayer,
    onExitClicked: () -> Unit
) {
    // Keyed on enableFullScreen, so the player is handed over only while full screen is enabled.
    // For example, when the flag goes from false to true, the value is recomputed from null to
    // player.player. Otherwise ExoPlayerComposable receives null.
    val exoPlayer by remember(uiState.enableFullScreen) {
        mutableStateOf(
            if (uiState.enableFullScreen) {
                player.player
            } else {
                null
            }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.qBlack)),
        contentAlignment = Alignment.Center
    ) {
        // While casting, the thumbnail replaces the video. Placeholder and error use the same
        // drawable, so a missing or failed image looks like one that is still loading.
        if (uiState.isCasting) {
            AsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(uiState.thumbnail)
                    .crossfade(false)
                    .build(),
                contentScale = ContentScale.Crop,
                placeholder = painterResource(R.drawable.coverflow_placeholder),
                error = painterResource(R.drawable.coverflow_placeholder),
                contentDescription = null,
            )
        } else {
            ExoPlayerComposable(
                player = exoPlayer,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // Declared after the content, so it draws on top at the bottom-right. Because of modifier
        // order, the clickable area is 46dp while the padding leaves 34dp for the icon itself.
        Icon(
            painter = painterResource(id = R.drawable.ic_baseline_fullscreen_exit_24),
            contentDescription = null,
            tint = AppTheme.colors.iconTint,
            modifier = Modifier
                .clickable(onClick = onExitClicked)
                .size(46.dp)
                .align(Alignment.BottomEnd)
                .padding(6.dp),
        )
    }
}
