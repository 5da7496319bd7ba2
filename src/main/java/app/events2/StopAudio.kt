/*
 * Data-free singleton UI event; data object gives it readable toString output.
 */
package app.events2

data object StopAudio: UiEvent()
