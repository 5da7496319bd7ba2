package app.network

import app.websocket.subscription.Action
import app.websocket.subscription.ServerFrame
import om.f_2
import player.Player
import store.Getter
import store.Setter

/**
 * Both setters take a nullable Action, so callers may pass null to either.
 */
interface PlayerStore {

    @Getter
    fun getPlayerState(): f_2<Player.State>
    @Setter
    fun savePlayerState(action: Action?)

    @Getter
    fun getPlaylist(): f_2<ServerFrame>
    @Setter
    fun clearPlayerState(action: Action?)
}
