/*
 * UI event asking for an alert with a title and button label.
 */
package app.events2

data class AlertEvent(val title: String, val button: String): UiEvent()
