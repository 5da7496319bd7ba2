/*
 * Gives a type an integer opcode; Action returns its id.
 */
package app.websocket.subscription

interface Opcode {
    val opcode: Int
}
