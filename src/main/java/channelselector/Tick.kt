/*
 * Draws one tick of a selector scale as a rounded bar centred vertically in its slot. The active
 * flag sets the bar's height and the highlighted flag sets its colour.
 */
package channelselector

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import be.joefm.app.R

@Composable
internal fun Tick(active: Boolean, highlighted: Boolean, modifier: Modifier = Modifier) {
    // Fraction of the available height the tick fills
    val alpha = when (active) {
        // An inactive tick fills half the height of an active one: a 20dp slot gives 20dp when
        // active and 10dp when inactive.
        true -> 1.0f
        false -> 0.5f
    }
    val color = when (highlighted) {
        true -> colorResource(id = R.color.qWhite)
        false -> colorResource(id = R.color.qGreyLight)
    }

    // The centred Column keeps a shortened tick in the vertical middle of the slot rather than at
    // its top.
    Column(
        verticalArrangement = Arrangement.Center,
        modifier = modifier
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(alpha)
                .background(color = color, shape = CircleShape)
        )
    }
}
