package app.ui.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.common.AppText as QText
import app.ui.common.LoaderPanel
import app.ui.theme.AppTheme
import be.joefm.app.R

/**
 * List row shown while a further page loads.
 */
@Composable
fun LoadingItem(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().padding(dimensionResource(R.dimen.spacing_small)), contentAlignment = Alignment.Center) {
        LoaderPanel(modifier = Modifier.size(48.dp))
    }
}

/**
 * List row telling that a page could not be loaded, without a retry.
 */
@Composable
fun ErrorView(modifier: Modifier = Modifier) {
    QText(
        text = stringResource(R.string.timeline_paging_error_message),
        modifier = modifier.fillMaxWidth().padding(dimensionResource(R.dimen.spacing_small)),
        color = colorResource(R.color.qGrey),
        style = AppTheme.typography.label,
        textAlign = TextAlign.Center,
    )
}
