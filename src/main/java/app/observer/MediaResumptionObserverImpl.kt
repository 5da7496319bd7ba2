/*
 * Keeps the latest resumable-media snapshot derived from player state and writes it to the
 * resumption store on demand. At construction a coroutine in the given scope collects the
 * player-state flow, maps each state through MediaToResumeMapper, drops results equal to the
 * previous one, and overwrites currentState. storeSnapshot launches a separate coroutine that
 * stores whatever currentState holds when it runs, which is MediaToResume.empty if nothing has
 * been collected yet.
 */
package app.observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import util.MediaToResumeMapper
import media.resumption.MediaResumptionStore
import playback.session.PlayerStateSource
import playback.state.MediaToResume
import playback.state.PlayerState

class MediaResumptionObserverImpl(
    private val scope: CoroutineScope,
    private val playerStates: PlayerStateSource,
    private val mediaResumptionStore: MediaResumptionStore
) : SnapshotSaver {

    private var currentState = MediaToResume.empty

    init {
        scope.launch {
            MappedFlow(playerStates.playerState)
                .distinctUntilChanged()
                .collect(ResumptionCollector())
        }
    }

    override fun storeSnapshot() {
        scope.launch {
            mediaResumptionStore.store(currentState)
        }
    }

    private inner class ResumptionCollector : FlowCollector<MediaToResume> {
        override suspend fun emit(value: MediaToResume) {
            emitState(value)
        }

        suspend fun emitState(state: MediaToResume) {
            currentState = state
        }
    }

    /**
     * A map operator written by hand: collecting it collects the upstream StateFlow, which never
     * completes, so the init coroutine keeps running until the scope is cancelled.
     */
    private inner class MappedFlow(private val upstream: StateFlow<PlayerState>) : Flow<MediaToResume> {
        override suspend fun collect(collector: FlowCollector<MediaToResume>) {
            upstream.collect(MappedCollector(collector))
        }
    }

    private inner class MappedCollector(private val downstream: FlowCollector<MediaToResume>) : FlowCollector<PlayerState> {
        override suspend fun emit(value: PlayerState) {
            downstream.emit(MediaToResumeMapper.toMediaToResume(value))
        }
    }
}
