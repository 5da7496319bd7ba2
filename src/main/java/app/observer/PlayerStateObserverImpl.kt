/*
 * Mirrors the connected media browser's state into PlayerStates and switches position polling on
 * or off. Construction registers onMediaBrowserChanged with the browser holder and
 * handlePositionTick as the poller's callback. When a browser arrives, its media info, speed and
 * playWhenReady are copied over and a Player.Listener is attached. That listener forwards errors,
 * speed changes and batched events to handlePlayerEvents. A null browser clears all states
 * instead.
 */
package app.observer

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.session.MediaBrowser
import util.PlayerEventUtils
import playback.PlaybackFailure
import playback.session.MediaBrowserHolder
import playback.session.PlayerPositionPoller
import playback.session.PlayerStates

class PlayerStateObserverImpl(
    private val playerStates: PlayerStates,
    private val positionPoller: PlayerPositionPoller,
    private val mediaBrowserHolder: MediaBrowserHolder
) : PlayerStateObserver {
    init {
        mediaBrowserHolder.addListener(::onMediaBrowserChanged)
        positionPoller.onPoll = ::handlePositionTick
    }

    private fun getEventListener(): Player.Listener {
        return object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
                playerStates.setVolume(playbackParameters.speed)
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                playerStates.setErrorEvent(PlaybackFailure.PlaybackError(error))
            }

            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
                handlePlayerEvents(player, events)
            }
        }
    }

    private fun updateStateFromPlayer(player: Player) {
        playerStates.setSettingsInfo(PlayerEventUtils.toActiveMediaInfo(player))
    }

    override fun onMediaBrowserChanged(newMediaBrowser: MediaBrowser?) {
        // Returning here skips listener registration, so a null browser gets no state copied and
        // nothing attached.
        if (newMediaBrowser == null) {
            Log.d(TAG, " onMediaBrowserChanged: Clearing states as the mediabrowser is null")
            playerStates.clear()
            return
        }

        val activeMediaInfo = PlayerEventUtils.toActiveMediaInfo(newMediaBrowser)
        val playbackFlag = newMediaBrowser.isPlaying
        val playbackSpeed = newMediaBrowser.playbackParameters.speed
        playerStates.setSettingsInfo(activeMediaInfo)
        playerStates.setVolume(playbackSpeed)
        // Polling follows playWhenReady rather than isPlaying, so it also runs while the player is
        // buffering with play requested.
        val isPollingNow = newMediaBrowser.playWhenReady
        positionPoller.setPollingEnabled(isPollingNow)

        // getEventListener builds a new object on each call, so each browser passed in gets its
        // own listener.
        newMediaBrowser.addListener(getEventListener())
    }

    /**
     * Handles the player's event.
     *
     * @param player       The player which triggered the event
     * @param playerEvents The list of events triggered by the player
     */
    fun handlePlayerEvents(player: Player?, playerEvents: Player.Events) {
        // A null player ends handling with no state change.
        if (player == null) {
            return
        }
        // Any media, playlist, timeline or playback-state change triggers a full refresh of media
        // info from the player. Several such events in one batch still cause only one update.
        if (PlayerEventUtils.hasMediaChange(playerEvents) || PlayerEventUtils.hasPlaylistChange(playerEvents) || PlayerEventUtils.hasTimelineChange(
                playerEvents
            ) || PlayerEventUtils.hasPlaybackStateChange(playerEvents)
        ) {
            updateStateFromPlayer(player)
        }

        // After a position jump or a play/pause, polling is turned on or off to match playWhenReady.
        if (PlayerEventUtils.hasPositionDiscontinuity(playerEvents) || playerEvents.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
            var isPollingEnabled = false
            if (player.playWhenReady) {
                isPollingEnabled = true
            }

            positionPoller.setPollingEnabled(isPollingEnabled)
        }
    }


    /**
     * Runs on each poller tick. It re-reads media info from the holder's connected browser and
     * does nothing while no browser is connected.
     */
    fun handlePositionTick() {
        val mediaBrowser = mediaBrowserHolder.connectedBrowser
        if (mediaBrowser != null) {
            updateStateFromPlayer(mediaBrowser)
        }
    }

    companion object {
        private const val TAG = "PlayerStateObserverImpl"
    }
}
