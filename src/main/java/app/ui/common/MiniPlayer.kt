/*
 * Draws a compact player bar from a PlayerUiState and an AudioState. MiniPlayer wraps everything
 * in a clickable, elevated Surface and adds a thin progress bar for on-demand items. It passes the
 * row layout to MiniPlayerContent, which places artwork, the text block from ChannelInformation, a
 * Cast route button hosted through view binding, and a play button. Tapping the surface calls
 * onClick, while the play button calls togglePlayPause.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import data.AudioState
import app.player2.PlayerUiState
import app.ui.theme.AppTheme
import be.joefm.app.R
import java.util.Locale
import app.media2.duration
import app.media2.position
import kotlin.time.Duration

/**
 * Stacks up to three text lines: the live title, a footnote with an optional badge before it, and
 * an upper-cased subtitle. Null fields show as empty text.
 */
@Composable
private fun ChannelInformation(
    uiState: PlayerUiState,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(1.dp),
    ) {
        // The headline title is left out for on-demand items, so only live content shows it.
        if (!uiState.isOnDemand) {
            AppText(
                text = uiState.title ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = color,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.typography.headline,
            )
        }
        Row {
            // Null and empty badges are both skipped, so neither an empty accent pill nor a stray
            // 4 dp gap appears.
            if (!uiState.badge.isNullOrEmpty()) {
                AppText(
                    text = uiState.badge.orEmpty(),
                    modifier =
                        Modifier
                            .clip(AppTheme.shapes.medium)
                            .background(AppTheme.colors.accent)
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                            .align(Alignment.CenterVertically),
                    color = AppTheme.colors.onAccent,
                    style = AppTheme.typography.label,
                )
                Spacer(Modifier.width(4.dp))
            }
            // Inside the Row, fillMaxWidth takes the width left after the badge and spacer, and
            // the single ellipsized line keeps the row at a fixed height.
            AppText(
                text = uiState.footnote ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.title,
            )
        }
        AppText(
            text = (uiState.subtitle ?: "").uppercase(Locale.ROOT),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.caption,
        )
    }
}

/**
 * The color parameter tints only the title line, and the other texts use theme colors. Here
 * onClick is the play button's action, and MiniPlayer passes togglePlayPause into it.
 */
@Composable private fun MiniPlayerContent(
    uiState: PlayerUiState,
    color: Color,
    audioState: AudioState,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shown both while loading and when the image fails to load.
        val placeholder = painterResource(R.drawable.avatar_studio_placeholder)
        AsyncImage(
            model = uiState.imageUrl,
            contentDescription = null,
            modifier = Modifier.size(56.dp).clip(AppTheme.shapes.medium),
            placeholder = placeholder,
            error = placeholder,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text block whatever space the image, spacer and both buttons leave,
        // so long text is ellipsized instead of pushing the buttons out of view.
        ChannelInformation(uiState, color, Modifier.weight(1f).align(Alignment.CenterVertically))
        // The Cast button is a classic View inflated through the binding factory, and the update
        // block hands the binding to CastButtonSetup.
        AndroidViewBinding(MediaRouterButtonInflater::inflateBinding) {
            CastButtonSetup.setUpCastButton(this)
        }
        // toButtonState maps the on-demand flag and the audio state to the state the button shows.
        QPlayButton(
            toButtonState(uiState.isOnDemand, audioState),
            Modifier.padding(horizontal = 8.dp).size(32.dp),
            onClick,
            true,
            backgroundColor = AppTheme.colors.buttonBackground,
            iconColor = AppTheme.colors.buttonContent,
            borderColor = AppTheme.colors.buttonOutline,
        )
    }
}

/**
 * The Surface overload that takes onClick is experimental in Material, hence the opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable fun MiniPlayer(
    audioState: AudioState,
    uiState: PlayerUiState,
    togglePlayPause: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val background = AppTheme.colors.background
    val shape = AppTheme.shapes.medium
    Surface(
        onClick = onClick,
        modifier =
            modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        shape = shape,
        color = background,
        elevation = 12.dp,
    ) {
        // Box draws its children in order, and the content row has no background, so the 3 dp bar
        // stays visible along the top edge beneath it.
        Box {
            // For example, a position of 30 s in a 120 s duration gives 0.25. A zero duration
            // yields 0, which avoids a division by zero.
            val progress = audioState.progress
            // Live items, and on-demand items that have not started or have an unknown duration,
            // show no bar because the progress is then 0.
            if (uiState.isOnDemand && progress > 0f) {
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier.height(3.dp).fillMaxWidth(),
                    color = AppTheme.colors.accent,
                    backgroundColor = AppTheme.colors.progressTrack,
                )
            }
            // uiState.color is a packed color value converted to a Compose Color, and it tints
            // only the title text.
            MiniPlayerContent(uiState, Color(uiState.color), audioState, togglePlayPause)
        }
    }
}

/** How far on-demand playback has come, from 0 to 1; 0 while the duration is unknown. */
val AudioState.progress: Float
    get() = if (duration > Duration.ZERO) (position / duration).toFloat() else 0f
