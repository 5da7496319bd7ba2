package app.websocket.subscription

/**
 * Sealed, so all subclasses sit in this package and module.
 */
abstract class Action : Opcode {
    /**
     * The id the action is sent under; frames answering it carry the same id.
     */
    abstract val id: Int

    override val opcode: Int get() = id
}
