/*
 * Draws a full-screen vertical video player from a view state and an ExoPlayer, and sends every
 * user action out through callbacks without changing any state itself. The top-level composable
 * stacks the video surface, a gradient, the controls and the loading, error and end overlays in
 * one Box. Content places the like, comment and share actions, the description, a play button and
 * a seek slider with ConstraintLayout. The slider keeps its own drag state, so the playback
 * position does not pull the thumb back while the user is dragging it.
 */
package verticalvideo

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.SliderDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import data.AudioState
import be.joefm.app.R
import androidx.compose.material.Slider
import app.ui.common.AppText
import app.ui.common.HtmlText
import app.ui.common.progress
import app.ui.common.ExoPlayerComposable
import app.ui.error.FullPageError
import app.events2.DeeplinkEvent
import verticalvideo2.VerticalVideo
import app.extensions.shareArticle
import app.media2.duration
import app.ui.theme.AppTheme
import androidx.media3.exoplayer.ExoPlayer

/**
 * Later children of the Box draw over earlier ones, so the loading spinner, the error page and the
 * end screen cover the video. They are checked separately, so more than one can show at the same
 * time.
 */
@Composable
internal fun VerticalVideoPlayerScreen(
    player: ExoPlayer,
    viewState: VerticalVideoPlayerViewState,
    onBackPressed: () -> Unit,
    handleDeeplink: (DeeplinkEvent) -> Unit,
    setVisibleDescriptionText: (AnnotatedString) -> Unit,
    toggleDescriptionLines: () -> Unit,
    togglePlayPause: () -> Unit,
    onSlidingStarted: () -> Unit,
    onSlidingEnded: (Long) -> Unit,
    onLikeClicked: () -> Unit,
    loadVideo: () -> Unit,
    onCommentsOpened: (VerticalVideo?) -> Unit
) {
    // Tapping anywhere toggles playback, unless the restricted overlay is shown
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !viewState.isEmpty,
                onClick = { togglePlayPause() }
            )
            .background(Color.Black)
    ) {
        // The player surface and all controls are composed only while a video is present. Without
        // one, only the black background and whichever overlays apply are drawn.
        if (viewState.video != null) {

            ExoPlayerComposable(player, Modifier.fillMaxSize(), 4)

            // Sits between the video and the controls, so the gradient from transparent to 35%
            // black darkens the video but not the text and icons.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.35f)),
                            startY = 0.33f
                        )
                    )
            )

            // A link that makes Uri.parse throw yields null and ends the lambda early through
            // return@Content, so no deeplink event is sent for it.
            Content(
                viewState = viewState,
                setVisibleDescriptionText = setVisibleDescriptionText,
                toggleDescriptionLines = toggleDescriptionLines,
                togglePlayPause = togglePlayPause,
                onSlidingStarted = onSlidingStarted,
                onSlidingEnded = onSlidingEnded,
                onLikeClicked = onLikeClicked,
                onLinkClicked = { link ->
                    val uri = runCatching { Uri.parse(link) }.getOrNull() ?: return@Content
                    handleDeeplink(DeeplinkEvent(uri))
                },
                onCommentsOpened = onCommentsOpened
            )
        }

        if (viewState.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppTheme.colors.foreground
            )
        }

        // Either a failed view state or an error held by the player brings up the error page, and
        // its retry action calls loadVideo.
        if (viewState.isFailed || player.playerError != null) {
            FullPageError(loadVideo)
        }

        if (viewState.isEmpty) {
            VerticalVideoEndScreen.renderEndScreen(onBackPressed)
        }
    }
}

/**
 * Reads every value from viewState and forwards each action to the matching callback. The actions
 * and the description fade out together while isSeeking is true, leaving only the slider.
 */
@Composable
private fun Content(
    viewState: VerticalVideoPlayerViewState,
    setVisibleDescriptionText: (AnnotatedString) -> Unit,
    toggleDescriptionLines: () -> Unit,
    togglePlayPause: () -> Unit,
    onSlidingStarted: () -> Unit,
    onSlidingEnded: (Long) -> Unit,
    onLikeClicked: () -> Unit,
    onLinkClicked: (String) -> Unit,
    onCommentsOpened: (VerticalVideo?) -> Unit
) {

    // Read during composition because the share click lambda is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The four references tie the blocks together: the description is placed against both the
        // actions column and the slider.
        val (sliderRef, descriptionRef, actionsRef, playPauseRef) = createRefs()

        // Like, comments and share actions
        AnimatedVisibility(
            visible = !viewState.isSeeking,
            modifier = Modifier.constrainAs(actionsRef) {
                // Pins the actions column to the end edge, 120dp above the bottom.
                bottom.linkTo(parent.bottom, 120.dp)
                end.linkTo(parent.end)
            },
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .clickable(onClick = onLikeClicked)
                        .padding(start = 20.dp, end = 20.dp, bottom = 15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(viewState.favoriteIconRes),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = viewState.favoriteIconColor
                    )
                    AppText(
                        text = viewState.likeCount.toString(),
                        color = AppTheme.colors.foreground,
                        style = AppTheme.typography.caption
                    )
                }

                // A null video or a null commentsAllowed flag hides the comment button, because
                // only an exact true passes this check.
                if (viewState.video?.commentsAllowed == true) {
                    Column(
                        modifier = Modifier
                            .clickable { onCommentsOpened(viewState.video) }
                            .padding(start = 20.dp, end = 20.dp, bottom = 10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_chat_tab),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(vertical = 8.dp)
                                .size(20.dp),
                            tint = AppTheme.colors.foreground
                        )
                        AppText(
                            text = viewState.commentCount.toString(),
                            color = AppTheme.colors.foreground,
                            style = AppTheme.typography.caption
                        )
                    }
                }

                // Does nothing when the video or its url is null. Otherwise the url path is
                // appended to a fixed share prefix and the result is passed to shareArticle.
                IconButton(
                    onClick = {
                        viewState.video?.url?.let { path ->
                            context.shareArticle("https://share.example" + path)
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Default.Share,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }
        }

        // Title and description
        AnimatedVisibility(
            visible = !viewState.isSeeking,
            modifier = Modifier.constrainAs(descriptionRef) {
                // Stretches from 36dp inside the start edge to 16dp before the actions column, and
                // sits 24dp above the slider. With fillToConstraints, the width is whatever space
                // remains between those two anchors.
                start.linkTo(parent.start, 36.dp)
                end.linkTo(actionsRef.start, 16.dp)
                bottom.linkTo(sliderRef.top, 24.dp)
                width = Dimension.fillToConstraints
            },
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                AppText(
                    text = viewState.video?.title ?: "",
                    color = AppTheme.colors.foreground,
                    style = AppTheme.typography.title
                )
                HtmlText(
                    AppTheme.colors.foreground,
                    AppTheme.typography.body,
                    viewState.description,
                    Modifier.animateContentSize(),
                    viewState.maxDescriptionLine,
                    TextOverflow.Ellipsis,
                    { result ->
                        // Report the part of the description that fits in the visible lines
                        val visibleEnd = result.getLineEnd(result.lineCount - 1, visibleEnd = true)
                        // With visibleEnd = true, getLineEnd returns where the last shown line
                        // ends, not counting text cut off by the ellipsis. For a 200-character
                        // description that fills three lines up to character 120, the first 120
                        // characters are reported. This runs on every layout, so toggling the line
                        // count reports a new prefix.
                        setVisibleDescriptionText(viewState.description.subSequence(0, visibleEnd))
                    },
                    onLinkClicked,
                    toggleDescriptionLines
                )
            }
        }

        // The play icon appears only while playback is paused and no seek is in progress. Tapping
        // it calls the same toggle as tapping the screen.
        if (viewState.playerState is AudioState.AudioStatePaused && !viewState.isSeeking) {
            IconButton(
                onClick = togglePlayPause,
                modifier = Modifier.constrainAs(playPauseRef) {
                    // Linking all four sides to the parent centers the button on the screen.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            ) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }

        VerticalVideoSlider(
            state = viewState.playerState,
            onSlidingStarted = onSlidingStarted,
            onSlidingEnded = onSlidingEnded,
            modifier = Modifier.constrainAs(sliderRef) {
                // The slider spans the width with 36dp insets on both sides, 60dp above the
                // bottom, and the description is stacked on top of it.
                bottom.linkTo(parent.bottom, 60.dp)
                start.linkTo(parent.start, 36.dp)
                end.linkTo(parent.end, 36.dp)
                width = Dimension.fillToConstraints
            }
        )
    }
}

/**
 * Shows progress as a fraction from 0 to 1. It reports the drag start to its caller and the final
 * position in milliseconds.
 */
@Composable
private fun VerticalVideoSlider(
    state: AudioState,
    onSlidingStarted: () -> Unit,
    onSlidingEnded: (Long) -> Unit,
    modifier: Modifier
) {

    // Holds the thumb position. It survives recomposition through remember, so values from a drag
    // are not overwritten while seeking is true.
    var progress: Float by remember { mutableStateOf(0f) }

    var seeking: Boolean by remember { mutableStateOf(false) }

    // Follow the playback position unless the user is dragging the slider
    if (!seeking) {
        // Assigned during composition, so each recomposition outside a drag copies the latest
        // playback fraction from state.
        progress = state.progress
    }

    // onSlidingStarted runs on every value change during a drag, not once per gesture. When the
    // drag ends, the fraction is multiplied by the duration in milliseconds: 0.25 of an 80,000 ms
    // video seeks to 20,000 ms. Clearing seeking first lets the next recomposition follow playback
    // again.
    Slider(
        value = progress,
        onValueChange = { value ->
            onSlidingStarted()
            seeking = true
            progress = value
        },
        modifier = modifier,
        valueRange = 0f..1f,
        steps = 0,
        onValueChangeFinished = {
            seeking = false
            onSlidingEnded((progress * state.duration.inWholeMilliseconds).toLong())
        },
        colors = SliderDefaults.colors(
            thumbColor = Color.Transparent,
            activeTrackColor = AppTheme.colors.accent,
            inactiveTrackColor = AppTheme.colors.foreground
        ),
        // The thumb is hidden; only the track shows the progress
    )
}
