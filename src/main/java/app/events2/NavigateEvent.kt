/*
 * UI event requesting navigation to a URL, flagged for in-app handling.
 */
package app.events2

data class NavigateEvent(val url: String, val inApp: Boolean): UiEvent()
