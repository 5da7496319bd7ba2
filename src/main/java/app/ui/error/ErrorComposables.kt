/*
 * Supplies stateless Compose error views that use the same grey label styling and pass retry
 * handling back to the caller through an onRetry lambda. One is a compact centered row with a
 * message and a retry button, suited to placement among list items. The other fills its parent and
 * centers a title, a message and a retry button in a width-capped column. On each recomposition,
 * texts, colors and spacings are read from resources, so these views hold no state of their own.
 */
package app.ui.error

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.common.AppText as QText
import be.joefm.app.R
import app.ui.theme.AppTheme

/**
 * The caller's modifier is applied before fillMaxWidth, so callers can add padding or other
 * constraints while the row still spans the available width.
 */
@Composable
fun ErrorItem(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        QText(
            text = stringResource(R.string.timeline_paging_error_message),
            color = colorResource(R.color.qGrey),
            style = AppTheme.typography.label,
        )

        // The button calls onRetry directly. Its padding is built on a new Modifier, so the
        // caller's modifier affects only the outer row.
        TextButton(onClick = onRetry, modifier = Modifier.padding(dimensionResource(R.dimen.spacing_small))) {
            QText(
                text = stringResource(R.string.try_again),
                color = colorResource(R.color.qGrey),
                style = AppTheme.typography.label,
            )
        }
    }
}

/**
 * The caller's modifier comes before fillMaxSize and padding, so the box fills its parent and
 * centers the column within it.
 */
@Composable
fun FullPageError(onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.spacing_small)),
        contentAlignment = Alignment.Center
    ) {
        // Capping the width at 300 dp makes the centered texts wrap onto several lines rather than
        // stretch across a wide screen.
        Column(
            modifier = Modifier.widthIn(max = 300.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            QText(
                text = stringResource(R.string.default_error_title),
                color = colorResource(R.color.qGrey),
                style = AppTheme.typography.title,
                textAlign = TextAlign.Center,
            )

            // The gap after the title uses spacing_default, while the gap before the button uses
            // spacing_small, so the two can differ through resources.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_default)))

            QText(
                text = stringResource(R.string.default_error_message),
                color = colorResource(R.color.qGrey),
                style = AppTheme.typography.body,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_small)))

            TextButton(onClick = onRetry) {
                QText(
                    text = stringResource(R.string.try_again),
                    color = colorResource(R.color.qGrey),
                    style = AppTheme.typography.label,
                )
            }
        }
    }
}
