package app.websocket.subscription

/**
 * Sealed, so all subclasses sit in this package and module.
 */
sealed class Action : Opcode
