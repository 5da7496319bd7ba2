/*
 * Singleton UI event with no payload; data object supplies equality and toString.
 */
package app.events2

data object ReadyForApp: UiEvent()
