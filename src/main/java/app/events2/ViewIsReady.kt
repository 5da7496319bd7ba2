/*
 * Singleton UI event holding no values, with data object equality and toString.
 */
package app.events2

data object ViewIsReady: UiEvent()
