/*
 * UI event reporting a new height value as an Int.
 */
package app.events2

data class ChangedHeight(val newHeight:Int): UiEvent()
