/*
 * Sealed root of the UI events; its subclasses must share this package and module.
 */
package app.events2

sealed class UiEvent
