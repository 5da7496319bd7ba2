package app.network

import app.websocket.subscription.Action
import app.websocket.subscription.ServerFrame
import io.reactivex.rxjava3.core.Flowable
import player.Player
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

/**
 * Both setters take a nullable Action, so callers may pass null to either.
 */
interface PlayerStore {

    @Receive
    fun getPlayerState(): Flowable<Player.State>
    @Send
    fun savePlayerState(action: Action?)

    @Receive
    fun getPlaylist(): Flowable<ServerFrame>
    @Send
    fun clearPlayerState(action: Action?)
}
