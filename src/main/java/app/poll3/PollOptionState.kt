/*
 * Maps each poll option state to its bar background colour: Color.Unspecified for DEFAULT, theme
 * colours for WON and VOTED_FOR.
 */
package app.poll3

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.theme.AppTheme

@Composable
internal fun PollOptionState.progressColor(): Color = when (this) {
    PollOptionState.DEFAULT -> Color.Unspecified
    PollOptionState.WON -> AppTheme.colors.won
    PollOptionState.VOTED_FOR -> AppTheme.colors.votedFor
}
