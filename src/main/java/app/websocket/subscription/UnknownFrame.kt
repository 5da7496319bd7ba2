/*
 * Single ServerFrame instance with no ids, so containsId always returns false.
 */
package app.websocket.subscription

data object UnknownFrame : ServerFrame()
