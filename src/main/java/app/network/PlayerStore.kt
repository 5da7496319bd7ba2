/*
 * Scarlet WebSocket interface: @Receive methods expose connection events and decoded ServerFrame
 * messages as Flowables, while @Send methods serialize an Action onto the same socket.
 */
package app.network

import app.websocket.subscription.Action
import app.websocket.subscription.ServerFrame
import io.reactivex.rxjava3.core.Flowable
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

interface PlayerStore {

    @Receive
    fun getPlayerState(): Flowable<WebSocket.Event>
    @Send
    fun savePlayerState(action: Action?)

    @Receive
    fun getPlaylist(): Flowable<ServerFrame>
    @Send
    fun clearPlayerState(action: Action?)
}
