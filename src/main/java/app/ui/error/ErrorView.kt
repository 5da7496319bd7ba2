/*
 * Renders a single full-width text row with the timeline paging error string, centred, grey, in
 * the label style.
 */
package app.ui.error

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.ui.common.AppText as QText
import app.ui.theme.AppTheme
import be.joefm.app.R

/**
 * List row telling that a page could not be loaded, without a retry.
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier) {
    // The caller's modifier is applied first; full width and the small padding are then added
    // after it.
    QText(
        text = stringResource(R.string.timeline_paging_error_message),
        modifier = modifier.fillMaxWidth().padding(dimensionResource(R.dimen.spacing_small)),
        color = colorResource(R.color.qGrey),
        style = AppTheme.typography.label,
        textAlign = TextAlign.Center,
    )
}
