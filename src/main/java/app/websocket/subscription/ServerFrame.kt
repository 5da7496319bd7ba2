/*
 * Frames that carry ids report whether an id is listed; any other frame reports false.
 */
package app.websocket.subscription

import nl.teltetro.data.websocket.JsonFrame

abstract class ServerFrame {
    fun containsId(id: Int): Boolean {
        return when (this) {
            is JsonFrame -> this.ids.contains(id)
            is IdListFrame -> this.ids.contains(id)
            else -> false
        }
    }
}
