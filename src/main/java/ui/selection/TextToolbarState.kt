/*
 * Holds the toolbar anchor rectangle and nullable action callbacks; all but onActionModeDestroy
 * can be reassigned after construction.
 */
package ui.selection

import androidx.compose.ui.geometry.Rect

class TextToolbarState(
    val onActionModeDestroy: (() -> Unit)? = null,
    var rect: Rect = Rect.Zero,
    var onCopyRequested: (() -> Unit)? = null,
    var onPasteRequested: (() -> Unit)? = null,
    var onCutRequested: (() -> Unit)? = null,
    var onSelectAllRequested: (() -> Unit)? = null
)
