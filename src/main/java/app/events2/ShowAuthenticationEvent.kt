/*
 * Payload-free singleton UI event; every reference is the same instance.
 */
package app.events2

data object ShowAuthenticationEvent: UiEvent()
