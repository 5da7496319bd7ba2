/*
 * Keeps the messages screen's composable lambdas as properties of an object, so each lambda is
 * created once and the same instance is passed wherever it is used. topBar embeds topBarTitle, and
 * overlay wraps MessagesOverlay for an animated-visibility slot.
 */
package messages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.common.AppText
import app.ui.theme.AppTheme
import be.joefm.app.R

internal object MessagesScreenSingletons {
    /**
     * The title box fills the row's width and pins the text to the vertical center of the start
     * edge.
     */
    val topBarTitle: @Composable (RowScope.() -> Unit) = {
        Box(Modifier.fillMaxWidth(), Alignment.CenterStart) {
            AppText(
                text = stringResource(R.string.messages_title),
                color = AppTheme.colors.topBarContent,
                style = AppTheme.typography.topBarTitle,
            )
        }
    }
    /**
     * Top bar with 8 dp elevation and 16 dp side padding, using topBarTitle as its row content.
     */
    val topBar: @Composable (() -> Unit) = {
        TopAppBar(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = AppTheme.colors.topBarBackground,
            elevation = 8.dp,
            contentPadding = PaddingValues(horizontal = 16.dp),
            content = topBarTitle
        )
    }
    /**
     * Runs as AnimatedVisibility content, so the receiver scope is available but unused here.
     */
    val overlay: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        MessagesOverlay()
    }
}
