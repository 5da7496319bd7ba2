/*
 * Singleton UI event carrying no data, compared by identity as one instance.
 */
package app.events2

data object StartedPlayingAudio: UiEvent()
