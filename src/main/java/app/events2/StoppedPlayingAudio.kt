/*
 * Singleton UI event without fields; only one instance ever exists.
 */
package app.events2

data object StoppedPlayingAudio: UiEvent()
