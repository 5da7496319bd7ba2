/*
 * Renders an audio message as a row with a play button and a seek slider, both tinted with the
 * given color. The current AudioState drives the button icon and the slider position. Slider moves
 * are turned back into a new AudioState and handed to onSeek, so the caller owns the playback
 * state and decides how to apply a seek.
 */
package app.ui.messages

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.extensions.formatDuration
import app.extensions.formatSeconds
import app.talverel.audioSlider
import app.message.Message2
import app.ui.theme.AppTheme
import data.AudioState
import kotlin.time.DurationUnit.MILLISECONDS
import kotlin.time.toDuration

@Composable
fun AudioMessage(
    message: Message2,
    audioState: AudioState,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onSeek: (toState: AudioState) -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier,
    ) {
        // Only the Playing state counts as playing, so Buffering, Paused and Idle all show the
        // button in its not-playing form.
        MessagePlayButton(
            playing = audioState is AudioState.AudioStatePlaying,
            tint = color,
            onClick = onClick,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The slider reports positions in milliseconds; for example, a newValue of 90000 becomes a
        // position of 1 minute 30 seconds. Playing, Paused and Buffering keep their own type and
        // change only the position. Idle has no position to move, so the unchanged state is passed
        // to onSeek.
        audioSlider(
            modifier = Modifier.fillMaxWidth(),
            audioState = audioState,
            onSeekEvent = { newValue ->
                val newAudioState = when (audioState) {
                    is AudioState.AudioStatePlaying -> audioState.copy(position = newValue.toDuration(MILLISECONDS))
                    is AudioState.AudioStatePaused -> audioState.copy(position = newValue.toDuration(MILLISECONDS))
                    is AudioState.AudioStateBuffering -> audioState.copy(position = newValue.toDuration(MILLISECONDS))

                    is AudioState.AudioStateIdle -> audioState
                }
                onSeek.invoke(newAudioState)
            },
            sliderColors = SliderDefaults.colors(
                activeTrackColor = color,
                thumbColor = color,
            ),
            trackColor = color,
            labelStyle = AppTheme.typography.paragraph2Regular,
            labelValue = { range, _ ->
                val mediaDuration = message.mediaDuration
                mediaDuration?.formatSeconds() ?: range.endInclusive.formatDuration()
            },
        )
    }
}
