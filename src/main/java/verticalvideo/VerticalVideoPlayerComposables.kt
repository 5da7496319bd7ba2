/*
 * Holds the player's two fixed icons: a 40dp share icon and a 100dp play icon, both tinted with
 * the foreground color and without content descriptions. Each is also wrapped in a composable
 * lambda so it can be passed as slot content.
 */
package verticalvideo

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import be.joefm.app.R
import app.ui.theme.AppTheme

object VerticalVideoPlayerComposables {

    /**
     * Created once with the object, so callers receive the same lambda instance each time.
     */
    val shareIconLambda: @Composable () -> Unit = {
        ShareIconComposable.renderShareIcon()
    }

    val playIconLambda: @Composable () -> Unit =  {
        PlayIconComposable.renderPlayIcon()
    }

    object ShareIconComposable {
        @Composable
        fun renderShareIcon() {
            Icon(
                painter = painterResource(R.drawable.icon_share),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = AppTheme.colors.foreground,
            )
        }
    }

    object  PlayIconComposable {
        @Composable
        fun renderPlayIcon() {
            Icon(
                painter = painterResource(R.drawable.ic_play_circle),
                contentDescription = null,
                modifier = Modifier.size(100.dp),
                tint = AppTheme.colors.foreground,
            )
        }
    }

}
