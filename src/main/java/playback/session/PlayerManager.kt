package playback.session

import android.annotation.SuppressLint
import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Player
import com.google.android.gms.cast.framework.CastContext
import config.MediaDataSource
import config.SeekConfig
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import androidx.media3.exoplayer.source.MediaSource
import unnamed.PlayerWrapper
import app.tasks.await
import util.isCastAvailable
import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener

/**
 * Manages Local and Cast players, handles player switching when Cast session starts/ends.
 */
class PlayerManager(
    context: Context,
    private val scope: CoroutineScope,
    seekConfig: SeekConfig,
    private val states: PlayerStates,
    private val mediaDataSource: MediaDataSource,
    private val mediaSourceFactory: MediaSource.Factory?,
    private val onPlayerSwitched: (Player) -> Unit
) {
    @SuppressLint("UnsafeOptInUsageError")
    private val localPlayer: ExoPlayer
    /**
     * Computed once, on first access; a null result is kept for the life of this manager, even if
     * castContext is set later.
     */
    private val castPlayerLazy: kotlin.Lazy<CastPlayer?>
    private val castPlayer: CastPlayer?
        get() = castPlayerLazy.value
    private var castContext: CastContext? = null

    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(2) // content type: music
        .setUsage(1) // usage: media
        .build()

    private var activePlayer: Player

    // The player the latest switch is heading to; equals activePlayer once no switch is pending.
    private var targetPlayer: Player
    private var switchJob: Job? = null
    private var pendingPosition = 0L
    private var pendingPlaying = false

    var activePlayerFacade: Player
        private set

    init {
        val builder = ExoPlayer.Builder(context)
            .setWakeMode(2) // wake mode: network
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .setSeekBackIncrementMs(seekConfig.seekBackIncrementMs)
            .setSeekForwardIncrementMs(seekConfig.seekForwardIncrementMs)

        mediaSourceFactory?.let { builder.setMediaSourceFactory(it) }

        localPlayer = builder.build()

        // The cast player only exists when cast is available and the CastContext has been loaded
        castPlayerLazy = kotlin.lazy {
            val castContext = castContext
            if (isCastAvailable(context) && castContext != null) {
                CastPlayer(castContext).apply {
                    // The listener is only attached here, so its callbacks run only when
                    // castPlayer is non-null and the !! in CastSessionListener holds.
                    setSessionAvailabilityListener(CastSessionListener())
                }
            } else {
                null
            }
        }

        activePlayer = localPlayer
        targetPlayer = localPlayer
        // Both start on the local player until the coroutine below finds an existing cast session.
        activePlayerFacade = PlayerWrapper(localPlayer)

        scope.launch {
            // Load the CastContext using a background executor
            val backgroundExecutor = Executors.newSingleThreadExecutor()
            castContext = try {
                if (isCastAvailable(context)) CastContext.getSharedInstance(context, backgroundExecutor).await() else null
            } finally {
                backgroundExecutor.shutdown()
            }

            // Start on the cast player if a cast session is already available
            if (castPlayer?.isCastSessionAvailable == true) {
                switchToPlayer(castPlayer!!)
            } else {
                // activePlayer is already localPlayer here unless a switch happened meanwhile, so
                // this normally returns at once.
                switchToPlayer(localPlayer)
            }
        }
    }

    fun release() {
        localPlayer.release()
        castPlayer?.release()
    }

    /**
     * Updates the currently active player and notifies the callback.
     * Caller is responsible for any state transitions (stop/prepare).
     */
    private fun setCurrentPlayer(player: Player) {
        activePlayer = player
        // A new wrapper is made per switch; holders of the old facade keep the old player until
        // onPlayerSwitched hands them the new one.
        activePlayerFacade = PlayerWrapper(player)
        onPlayerSwitched(activePlayerFacade)
    }

    /**
     * Transfers playback state from current player to the target player.
     * Stops the previous player.
     *
     * @param newPlayer The player to switch to
     */
    private fun switchToPlayer(newPlayer: Player) {
        if (targetPlayer == newPlayer) return

        val previousPlayer = targetPlayer
        targetPlayer = newPlayer
        // Position and playing state are read now, before the previous player is stopped below,
        // because the launched coroutine runs later; a switch still in progress keeps its values.
        if (switchJob?.isActive != true) {
            pendingPosition = previousPlayer.currentPosition
            pendingPlaying = previousPlayer.playWhenReady
        }
        switchJob?.cancel()
        val position = pendingPosition
        val isPlaying = pendingPlaying

        // Restore the active queue on the new player
        switchJob = scope.launch {
            val mediaItemInfo = states.settingsInfo.first().mediaItemInfo
            val mediaItems = mediaDataSource.getItems(mediaItemInfo.mediaIds)

            // Until setCurrentPlayer runs, activePlayer still points at the previous player.
            newPlayer.setMediaItems(mediaItems, mediaItemInfo.currentItemIndex, position)
            newPlayer.prepare()
            newPlayer.playWhenReady = isPlaying
            // Change current player after playback begins
            setCurrentPlayer(newPlayer)
        }

        previousPlayer.stop()
        previousPlayer.clearMediaItems()
    }

    /**
     * Switches to the cast player or back to the local player as cast sessions come and go.
     */
    private inner class CastSessionListener : SessionAvailabilityListener {
        override fun onCastSessionAvailable() {
            switchToPlayer(castPlayer!!)
        }

        override fun onCastSessionUnavailable() {
            switchToPlayer(localPlayer)
        }
    }
}
