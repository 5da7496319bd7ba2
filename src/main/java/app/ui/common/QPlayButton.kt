/*
 * Draws a circular audio control button and picks its inner content from a ButtonState, and maps
 * an AudioState to that ButtonState. toButtonState turns the playback state and the on-demand flag
 * into a ButtonState. QPlayButton then draws the circle and hands off to one of four private
 * composables that draw the inner icon, stop square or spinner. No state is kept between calls.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import data.AudioState
import be.joefm.app.R
import app.ui.theme.TelteTroTheme

@Composable
fun QPlayButton(
    state: ButtonState,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    isActive: Boolean = false,
    iconColor: Color = Color(0xFF919191),
    borderColor: Color = Color(0xFF3C3C3C),
    backgroundColor: Color = Color.Transparent
) {
    // clip comes before background and clickable, so the fill and the click ripple stay inside the
    // circle. The border is 3dp when isActive is true and 4dp otherwise.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor)
            .fillMaxSize()
            .border(
                width = if (isActive) 3.dp else 4.dp,
                color = borderColor,
                shape = CircleShape
            )
            .clickable(onClick = onClick)
    ) {
        // Each inner element is centred and sized as a fraction of the button: 40% for the stop
        // square and 60% for the rest. On a 100dp button the square is 40dp and the play icon is
        // 60dp.
        when (state) {
            ButtonState.PLAY -> PlayButton(
                color = iconColor,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.6f)
                    .align(Alignment.Center)
            )

            // isActive is passed on only here, because the stop square's shape depends on it.
            ButtonState.STOP -> StopButton(
                color = iconColor,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.4f)
                    .align(Alignment.Center),
                isActive = isActive
            )

            ButtonState.LOADING -> LoadingButton(
                color = iconColor,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.6f)
                    .align(Alignment.Center)
            )

            ButtonState.PAUSE -> PauseButton(
                color = iconColor,
                modifier = Modifier
                    .fillMaxSize(fraction = 0.6f)
                    .align(Alignment.Center)
            )
        }
    }
}

@Composable
private fun PlayButton(
    color: Color,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(id = R.drawable.icon_play_clean),
        contentDescription = null,
        tint = color,
        modifier = modifier
    )
}

@Composable
private fun PauseButton(
    color: Color,
    modifier: Modifier = Modifier
) {
    Icon(
        painter = painterResource(id = R.drawable.icon_pause_clean),
        contentDescription = null,
        tint = color,
        modifier = modifier
    )
}

@Composable
private fun LoadingButton(
    color: Color,
    modifier: Modifier = Modifier
) {
    // The spinner has no progress value, so it shows an indeterminate spin in the icon colour.
    CircularProgressIndicator(
        modifier = modifier,
        color = color,
        strokeWidth = 2.dp
    )
}

@Composable
private fun StopButton(
    color: Color,
    modifier: Modifier = Modifier,
    isActive: Boolean = false
) {
    // Both shapes come from the app theme, so changing them there changes the stop square
    // everywhere.
    val shape = when {
        isActive -> TelteTroTheme.shapes.activeShape
        else -> TelteTroTheme.shapes.defaultShape
    }

    // The stop symbol is an empty Spacer filled with the icon colour in the chosen shape, not a
    // drawable.
    Spacer(
        modifier = modifier
            .background(color, shape)
    )
}

/**
 * Buffering gives LOADING. Paused, idle and a null state all give PLAY, so the button can start
 * playback before any state exists.
 */
fun toButtonState(isOnDemand: Boolean, audioState: AudioState?): ButtonState = when (audioState) {
    is AudioState.AudioStateBuffering -> ButtonState.LOADING
    is AudioState.AudioStatePaused,
    AudioState.AudioStateIdle, null -> ButtonState.PLAY
    is AudioState.AudioStatePlaying -> when {
        // While playing, on-demand content gets PAUSE and anything else gets STOP. For example, a
        // live stream that is playing shows the stop square.
        isOnDemand -> ButtonState.PAUSE
        else -> ButtonState.STOP
    }
}
