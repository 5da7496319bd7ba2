/*
 * Shows a grey circular spinner centred in a full-width row, padded by the small spacing
 * dimension.
 */
package app.ui.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import be.joefm.app.R

/**
 * Inline loading row for a page being loaded inside a list, the counterpart of [ErrorItem].
 */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    // The row is full width but only as tall as its content, so it fits as one list row instead of
    // taking the whole screen.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.spacing_small)),
        contentAlignment = Alignment.Center
    ) {
        // It is given no progress value, so the indicator spins indefinitely.
        CircularProgressIndicator(color = colorResource(R.color.qGrey))
    }
}
