/*
 * Shows a Compose mini player inside a classic view layout, so XML screens can embed it. Audio
 * state and player UI state sit together in one observable state holder, and each setter swaps
 * only its own half, which makes the player recompose. Play/pause taps go to a listener that may
 * be null, and a tap on the whole player runs the view's own click handling.
 */
package nl.teltetro.ui2.common

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import app.player2.PlayerUiState
import app.ui.common.MiniPlayer
import app.ui.theme.AppTheme
import data.AudioState

class QMiniPlayerView(context: Context, attrs: AttributeSet?) : AbstractComposeView(context, attrs) {
  /**
   * Starts idle with a default UI state and stays that way until a setter is called.
   */
  private val state: MutableState<MiniPlayerState> = mutableStateOf(MiniPlayerState(AudioState.AudioStateIdle, PlayerUiState()))

  data class MiniPlayerState(val audioState: AudioState, val uiState: PlayerUiState)

  var togglePlayPauseListener: (() -> Unit)? = null

  @Composable
  override fun Content() {
    AppTheme {
      MiniPlayer(
        audioState = state.value.audioState,
        uiState = state.value.uiState,
        togglePlayPause = { togglePlayPauseListener?.invoke() },
        onClick = { callOnClick() },
        modifier = Modifier.padding(8.dp),
      )
    }
  }

  fun setPlayerState(audioState: AudioState) {
    // The copy keeps the current UI state, so the two setters can be called in any order.
    state.value = state.value.copy(audioState = audioState)
  }

  fun setPlayerUiState(uiState: PlayerUiState) {
    state.value = state.value.copy(uiState = uiState)
  }
}
