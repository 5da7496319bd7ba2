/*
 * Draws playback controls: a seek slider at the top, and at the bottom a centered row with a play
 * button between rewind and forward buttons. The caller owns all state. Slider moves and
 * side-button taps become SeekCommand values sent through onSeekEvent, while the play button
 * reports through onPlayButtonClicked. The single visible flag drives every animated part, so the
 * slider and both side buttons appear and vanish together while the play button always stays.
 */
package nl.teltetro.ui2.talverel

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.talverel.audioSlider
import app.ui.common.QPlayButton
import app.ui.common.toButtonState
import app.ui.theme.TelteTroTheme
import be.joefm.app.R
import data.AudioState

@Composable
public fun TalveRelControls(
  visible: Boolean,
  audioState: AudioState,
  onSeekEvent: (SeekCommand) -> Unit,
  onPlayButtonClicked: () -> Unit,
  modifier: Modifier = Modifier
) {
  // Recomputed on each recomposition from both visible and audioState, so the play button follows
  // a change in either one.
  val buttonState = toButtonState(visible, audioState)
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    AnimatedVisibility(
      visible = visible,
      enter = fadeIn(),
      exit = fadeOut()
    ) {
      // Raw slider positions are wrapped in SeekCommand.SeekTo, so slider seeks and button seeks
      // reach the caller through the same callback.
      audioSlider(
        audioState = audioState,
        onSeekEvent = { onSeekEvent(SeekCommand.SeekTo(it)) },
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 24.dp)
      )
    }
    // This weighted spacer takes all leftover column height and pushes the button row to the
    // bottom. It only has room to fill when the caller's modifier gives the column a bounded
    // height.
    Spacer(
      modifier = Modifier
        .fillMaxHeight()
        .weight(1f)
    )
    Row(
      modifier = Modifier
        .fillMaxWidth(),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The rewind button grows from, and shrinks toward, the start edge, mirroring the forward
      // button, which uses the end edge.
      AnimatedVisibility(
        visible = visible,
        enter = expandHorizontally(expandFrom = Alignment.Start),
        exit = shrinkHorizontally(shrinkTowards = Alignment.Start)
      ) {
        // A 66 dp circular touch target around a 40 dp icon. Clipping before clickable keeps the
        // press ripple inside the circle.
        Box(
          modifier = Modifier
            .size(66.dp)
            .clip(CircleShape)
            .clickable { onSeekEvent(SeekCommand.Rewind) },
        ) {
          Icon(
            painter = painterResource(R.drawable.ic_fast_rewind_10),
            contentDescription = null,
            modifier = Modifier
              .size(40.dp)
              .align(Alignment.Center),
            tint = TelteTroTheme.colors.primary
          )
        }
      }
      // Both 15 dp spacers remain when the side buttons hide, so the centered row keeps the play
      // button in the middle.
      Spacer(Modifier.width(15.dp))
      QPlayButton(
        state = buttonState,
        borderColor = TelteTroTheme.colors.primary,
        iconColor = TelteTroTheme.colors.primary,
        onClick = onPlayButtonClicked,
        modifier = Modifier.size(83.dp),
      )
      Spacer(Modifier.width(15.dp))
      AnimatedVisibility(
        visible = visible,
        enter = expandHorizontally(expandFrom = Alignment.End),
        exit = shrinkHorizontally(shrinkTowards = Alignment.End)
      ) {
        // Same size and clipping as the rewind button; only the seek command and icon differ.
        Box(
          modifier = Modifier
            .size(66.dp)
            .clip(CircleShape)
            .clickable { onSeekEvent(SeekCommand.Forward) },
        ) {
          Icon(
            painter = painterResource(R.drawable.ic_fast_forward_30),
            contentDescription = null,
            modifier = Modifier
              .size(40.dp)
              .align(Alignment.Center),
            tint = TelteTroTheme.colors.primary
          )
        }
      }
    }
  }
}
