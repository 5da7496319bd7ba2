/*
 * Server frame holding a replaceable list of ids, empty by default.
 */
package app.websocket.subscription

open class IdListFrame(var ids: List<Int> = listOf()) : ServerFrame()
