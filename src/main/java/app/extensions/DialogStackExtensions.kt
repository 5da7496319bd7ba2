/*
 * Closes or trims dialogs on a DialogStack. Closing dismisses every DialogFragment in its fragment
 * manager, allowing state loss, then clears the back stack. Trimming finds the first back-stack
 * entry that is a liked Likeable.
 */
package app.extensions

import androidx.fragment.app.DialogFragment
import app.player2.Likeable
import ui.DialogStack

fun DialogStack.dismissAllDialogs() {
    for (fragment in fragmentManager.fragments) {
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }
    clearBackStack()
}

fun DialogStack.findDialogIndex() : Int {
    val fragments = backStack ?: return -1
    for ((i, fragment) in fragments.withIndex()) {
        if (fragment is Likeable && fragment.isLiked) return i
    }
    return -1
}

fun DialogStack.hasDialog() : Boolean {
    return findDialogIndex() != -1
}

fun DialogStack.popDialogs() {
    val index = findDialogIndex()
    if (index != -1) {
        // Pops size minus index entries, e.g. a stack of 5 with a match at index 2 pops 3.
        popBack(backStack!!.size - index)
    }
}

fun DialogStack.showDialog(dialogFragment: DialogFragment) {
    dismissAllDialogs()
    show(dialogFragment)
}
