/*
 * Exposes two shared composable lambdas: a lazy-list item body that only renders ErrorView, and a
 * toolbar back icon drawn from a drawable resource, sized by a dimension resource, tinted from the
 * theme and given a circular shadow.
 */
package timeline.overview

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.error.ErrorView
import app.ui.theme.AppTheme

object TimelineComposables {
    val itemContent: @Composable LazyItemScope.() -> Unit = { ErrorView() }

    val backIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.appbar_icon_back),
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.toolbar_back_icon_size))
                .shadow(elevation = 12.dp, shape = CircleShape, ambientColor = Color.Transparent),
            tint = AppTheme.colors.toolbarIcon,
        )
    }
}
