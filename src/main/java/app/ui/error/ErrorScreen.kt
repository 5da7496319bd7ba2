/*
 * Shows one centred grey line with the default error message, filling whatever space the caller
 * gives it.
 */
package app.ui.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.ui.common.AppText as QText
import app.ui.theme.AppTheme
import be.joefm.app.R

/**
 * The default error message over the whole item, for content that cannot be shown and has nothing
 * to retry.
 */
@Composable
fun ErrorScreen(modifier: Modifier = Modifier) {
    // fillMaxSize together with Center alignment puts the text in the middle of the available
    // area, and the small spacing padding keeps it off the edges.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.spacing_small)),
        contentAlignment = Alignment.Center
    ) {
        // TextAlign.Center matters only when the message wraps onto several lines; a single line
        // is already centred by the Box.
        QText(
            text = stringResource(R.string.default_error_message),
            color = colorResource(R.color.qGrey),
            style = AppTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}
