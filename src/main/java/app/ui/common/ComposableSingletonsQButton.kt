/*
 * Holds shared RowScope slot contents that take a Modifier: one draws nothing, the other the play
 * icon.
 */
package app.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import be.joefm.app.R

val EmptyQButtonContent: @Composable RowScope.(Modifier) -> Unit = {}

/**
 * A null content description and Color.Unspecified tint leave the drawable's own colours
 * unchanged.
 */
val PlayIconContent: @Composable RowScope.(Modifier) -> Unit = { modifier ->
  Icon(painterResource(R.drawable.ic_play_icon), null, modifier, Color.Unspecified)
}
