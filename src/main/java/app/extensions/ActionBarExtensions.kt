package app.extensions

import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar

/**
 * Shows the home/up button with the given icon in place of the default arrow.
 */
fun ActionBar.setHomeUpIcon(@DrawableRes icon: Int) {
    setDisplayHomeAsUpEnabled(true)
    setHomeAsUpIndicator(icon)
}
