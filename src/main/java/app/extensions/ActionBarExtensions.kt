package app.extensions

import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar

/**
 * Shows the home button as up navigation, with the given icon.
 */
fun ActionBar.setHomeUpIcon(@DrawableRes icon: Int) {
    setDisplayHomeAsUpEnabled(true)
    setHomeAsUpIndicator(icon)
}
