/*
 * UI event requesting text input, with optional default text and keyboard value.
 */
package app.events2

data class Prompt(
    val title: String,
    val placeholder: String,
    val default: String?,
    val button: String,
    val keyboard: String?
): UiEvent()
