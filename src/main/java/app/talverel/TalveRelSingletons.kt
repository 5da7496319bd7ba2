/*
 * Holds one composable lambda, created once, that draws the down-arrow icon at 34dp in the theme's
 * icon tint.
 */
package app.talverel

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.theme.TelteTroTheme
import be.joefm.app.R

internal object TalveRelSingletons {
    val ArrowDownLambda = @Composable {
        // A null content description means accessibility services treat the icon as decoration.
        Icon(
            painter = painterResource(R.drawable.icon_arrow_down),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = TelteTroTheme.colors.icon,
        )
    }
}
