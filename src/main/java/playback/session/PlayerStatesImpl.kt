/*
 * Keeps player state in private mutable flows, merges them into one PlayerState flow inside the
 * given scope, and relays failures as one-shot events. Setters only write the backing flows; the
 * combined flows recompute in coroutines on scope, so a read right after a setter may still show
 * the old value. All derived flows start eagerly at construction and stop when scope is cancelled.
 */
package playback.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import playback.PlaybackFailure
import playback.state.ActiveMediaInfo
import playback.state.PlayerSettingsInfo
import playback.state.PlayerState

class PlayerStatesImpl(private val scope: CoroutineScope) : PlayerStates {

    companion object

    private val controlsVisible = MutableStateFlow(false)
    private val controlsVisibleState: StateFlow<Boolean> = controlsVisible
    private val activeMediaInfo = MutableStateFlow(ActiveMediaInfo())
    private val volume = MutableStateFlow(1f)
    private val muted = MutableStateFlow(false)
    /**
     * Derived flows use stateIn with Eagerly, so they collect from construction; until the first
     * combine runs they hold the initial value given here.
     */
    private val settings: StateFlow<PlayerSettingsInfo> = combine(volume, muted) { volume, muted ->
        PlayerSettingsInfo(
            playbackSpeed = volume,
            isShuffleEnabled = muted
        )
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = PlayerSettingsInfo(),
    )
    /**
     * Two nested combines, since each call here takes two flows; a change to visibility, media
     * info, volume or mute yields a new PlayerState.
     */
    override val playerState: StateFlow<PlayerState> = combine(
        combine(
            flow = controlsVisibleState.map { isVisible ->
                PlayerState(isControllerConnected = isVisible)
            },
            flow2 = activeMediaInfo
        ) { state, mediaInfo ->
            state.copy(activeMediaInfo = mediaInfo)
        },
        settings
    ) { state, settings ->
        state.copy(playerSettingsInfo = settings)
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = PlayerState()
    )
    override val settingsInfo: StateFlow<ActiveMediaInfo> = playerState
        .map { state -> state.activeMediaInfo }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = ActiveMediaInfo()
        )
    private val settingsFlow: StateFlow<PlayerSettingsInfo> = playerState
        .map { state -> state.playerSettingsInfo }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = PlayerSettingsInfo()
        )
    /**
     * No replay or buffer: emit suspends until subscribers take the event, and an event sent with
     * no subscriber is dropped.
     */
    private val errorEventChannel: MutableSharedFlow<PlaybackFailure> = MutableSharedFlow()
    override val errorEventFlow: Flow<PlaybackFailure> = errorEventChannel

    override fun setControlsVisible(visible: Boolean) {
        controlsVisible.value = visible
    }

    override fun setSettingsInfo(info: ActiveMediaInfo) {
        activeMediaInfo.value = info
    }

    override fun setErrorEvent(event: PlaybackFailure) {
        scope.launch {
            errorEventChannel.emit(event)
        }
    }

    override fun setVolume(volume: Float) {
        this@PlayerStatesImpl.volume.value = volume
    }

    override fun setMuted(muted: Boolean) {
        this@PlayerStatesImpl.muted.value = muted
    }

    /**
     * Resets to the same defaults the flows start with; each write may trigger its own
     * recomputation of playerState.
     */
    override fun clear() {
        controlsVisible.value = false
        activeMediaInfo.value = ActiveMediaInfo()
        muted.value = false
        volume.value = 1f
    }
}
