/*
 * Turns the shared frame stream into MgpData published as LiveData. observeMgp connects to the
 * current station and collects frames. It clears the store on a results frame, maps each frame to
 * MgpData using the stored vote records, and publishes only frames for the selected station.
 * selectStation publishes a hidden placeholder and reconnects the same subject. vote records the
 * choice in the store and sends it through the repository.
 */
package mgp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import data.QResource as Resource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import logging.AppLogger
import app.mgp.MgpData
import app.mgp.MgpPhase
import app.mgp.MgpRemote
import app.mgp.MgpState
import app.mgp.MgpStore
import nl.teltetro.data.websocket.MgpResponseFrame
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MgpDelegateImpl(
    private val mgpProvider: MgpConnection,
    private val mgpRepository: MgpRemote,
    private val mgpStore: MgpStore,
) : PlayerControls {

    private val disposables = CompositeDisposable()
    private var stationId: String = "joe_fm"
    /**
     * Holds the last published value. vote takes its mgpId, so a vote cast before any frame
     * arrives is recorded under id 0.
     */
    private var state: MgpData = MgpData(0L, MgpState.HIDDEN, "joe_fm")
    private val stateLiveData = MutableLiveData<Resource<MgpData>>()

    override fun release() {
        disconnect()
        // clear() cancels pending vote requests but keeps the container usable for later votes.
        disposables.clear()
    }

    override fun disconnect() {
        mgpProvider.disconnect()
    }

    override fun onCleared() = release()

    override fun observeState(): LiveData<Resource<MgpData>> {
        return stateLiveData
    }

    override suspend fun vote(songId: Long) {
        val voteId = state.mgpId
        // The local record is written before the request and is not rolled back if castVote fails;
        // the failure is only logged.
        mgpStore.setLastVote(voteId, songId)
        disposables += mgpRepository.castVote(songId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppLogger.info("Successfully voted for: $songId")
            }, { throwable ->
                AppLogger.error(throwable, "Failed to cast vote for: $songId")
            })
    }

    override suspend fun observeMgp() {
        connectStation()

        // The subject replays its latest frame, so collection starts with the current round. After
        // an error forwarded by MgpConnection, the flow ends and this call returns.
        mgpProvider.observable()
            .subscribeOn(Schedulers.io())
            .asFlow()
            .onEach { result ->
                awaitResults(result)
            }
            .map { result ->
                toMgpData(result)
            }
            .catch {
                // Fall back to the hidden default state and report the failure
                val defaultValue = MgpData(0L, MgpState.HIDDEN, "joe_fm")
                // setValue must run on the main thread, so observeMgp has to be collected from a
                // main-thread coroutine.
                publishState(defaultValue)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
            .collect {
                val valueStationId = it.stationId
                // Frames from a previous station can still arrive after selectStation; only frames
                // for the current station are published.
                if (stationId == valueStationId) {
                    publishState(it)
                }
            }
    }

    override fun selectStation(stationId: String) {
        this.stationId = stationId
        // Uses id 0 and the hidden state, so the view hides until a frame for the new station
        // arrives.
        val value = MgpData(0L, MgpState.HIDDEN, stationId)
        publishState(value)
        // Only the channel subscription is swapped; a running observeMgp collection keeps
        // receiving frames without resubscribing.
        connectStation()
    }

    private suspend fun awaitResults(frame: MgpResponseFrame) {
        if (frame.mgp.state == MgpPhase.RESULTS) {
            mgpStore.clear()
        }
    }

    /**
     * VOTING with won_idx set gives VOTING_ROUND_ENDED even if the user voted. A frame with no id
     * counts as not voted. For example, VOTING with id 5, no won_idx and a stored vote for 5 gives
     * VOTED.
     */
    private suspend fun resolveViewState(frame: MgpResponseFrame): MgpState {
        return when (frame.mgp.state) {
            MgpPhase.VOTING -> {
                val voteId = frame.mgp.id
                val voted = voteId?.let {
                    mgpStore.isStationVoted(it)
                } ?: false

                when {
                    frame.mgp.won_idx != null -> MgpState.VOTING_ROUND_ENDED
                    voted -> MgpState.VOTED
                    else -> MgpState.VOTING
                }
            }
            MgpPhase.RESULTS -> MgpState.FINISHED
            MgpPhase.HIDDEN -> MgpState.HIDDEN
        }
    }

    private fun publishState(value: MgpData) {
        state = value
        stateLiveData.setValue(Resource.success(value))
    }

    private fun connectStation() {
        mgpProvider.connect(stationId)
    }

    private suspend fun toMgpData(frame: MgpResponseFrame): MgpData {
        // A missing id becomes 0L, which is then used for the stored-vote lookup.
        val mgpId = frame.mgp.id ?: 0L
        val viewState = resolveViewState(frame)
        val station = frame.station
        val votedId = mgpStore.getVotedSongId(mgpId)
        return MgpData(
            mgpId,
            viewState,
            station,
            frame.mgp.songs.orEmpty(),
            frame.mgp.songs?.getOrNull(frame.mgp.won_idx ?: -1),
            votedId,
            frame.mgp.buttonColor,
            frame.mgp.messages,
            images = frame.mgp.images
        )
    }
}
