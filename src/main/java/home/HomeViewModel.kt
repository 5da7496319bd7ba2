/*
 * Backs the home screen by turning the channel list, the current channel and the player's clip
 * into selectable channel states, loading swimlanes and a poll for the current channel, and
 * building a greeting from user info. The init block starts three coroutines. One pushes each
 * channel list into a subject and picks the first channel when none is chosen and nothing is
 * loaded. One merges that list with the current channel and clip. One reacts to each new channel
 * id by restarting swimlane and poll observation and selecting the station. User actions are
 * handed to the player manager, navigator or tracker.
 */
package home

import android.net.Uri
import android.os.Bundle
import analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.channels.ChannelDataSource
import app.foreground.ForegroundStateTracker
import app.greetings.GreetingsRepository
import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.mgp.MgpData
import app.player.PlayerManager
import app.poll3.PollHelper
import app.poll3.PollState
import app.session.UserSessionStore
import app.swimlane.SwimlaneContent
import app.swimlane.SwimlaneRepository
import app.timeline2.TimelineActions
import data.AudioState
import data.Event
import data.QResource
import data.channel.ChannelRepository
import formatting.GreetingFormatter
import greeting.UiUserGreeting
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx2.asFlow
import mgp.PlayerControls
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.main.MainEvent
import timber.log.Timber
import io.reactivex.rxjava3.subjects.BehaviorSubject

class HomeViewModel(
        userStore: UserSessionStore,
        statefulChannelsHelper: ChannelDataSource,
        greetingsRepository: GreetingsRepository,
        private val pollHelper: PollHelper,
        private val mgpDelegate: PlayerControls,
        private val playerManager: PlayerManager,
        private val swimlaneRepository: SwimlaneRepository,
        private val navigator: TimelineActions,
        private val tracker: AnalyticsTracker,
        foregroundStateTracker: ForegroundStateTracker,
        private val channelRepository: ChannelRepository
) : ViewModel(), PlayerControls by mgpDelegate {

    /**
     * Handles for the running swimlane and poll collections; each is cancelled before a new one
     * starts, so only one station's data is collected at a time.
     */
    private var swimlaneDataChangesDisposable: Job? = null
    private var pollChangesDisposable: Job? = null

    /**
     * Replays the latest channel list to new subscribers, so the combine in init always starts
     * from the most recent list.
     */
    private val channelsSubject: BehaviorSubject<List<StatefulChannel>> = BehaviorSubject.create()
    private val channels = MutableLiveData<List<MediaSelection>>()
    val channelStates: LiveData<List<MediaSelection>> = channels
    val playerState = playerManager.playbackStateFlow
    /**
     * Its value is null until a channel is current, which the init block checks before
     * auto-selecting one.
     */
    private val currentChannel = channelRepository.getChannelsFlow()

    /**
     * Each background-state emission restarts the swimlane query, and flatMapLatest drops the
     * previous one; cachedIn shares the paged result within the view model's scope.
     */
    val foregroundSwimlanes: Flow<PagingData<SwimlaneContent>> = foregroundStateTracker
            .backgroundStates
            .flatMapLatest { swimlaneRepository.getSwimlanes(viewModelScope) }
            .cachedIn(viewModelScope)

    /**
     * Combines the user info, mapped to a nullable value, with the latest greeting text; eager
     * sharing with an empty default gives the UI a value before any data arrives.
     */
    val greetings: StateFlow<UiUserGreeting> = userStore.observeUserInfo().asFlow().map { it.toNullable() }
            .combine(greetingsRepository.observeGreeting(), ::UserGreeting)
            .map {
        val userInfo = it.userInfo
        val finalGreeting = GreetingFormatter.format(it.greeting, userInfo?.firstName, userInfo?.lastName )
        UiUserGreeting(userInfo = it.userInfo, greeting = finalGreeting)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UiUserGreeting.empty())

    /**
     * Starts empty and is replaced by observeSwimlaneChanges for each station.
     */
    private val swimlanesState = MutableStateFlow<PagingData<SwimlaneContent>>(PagingData.empty())
    val swimlanes: Flow<PagingData<SwimlaneContent>> get() = swimlanesState

    val pollState: StateFlow<PollState?> get() = pollHelper.pollState
    val pollVoteStatus: LiveData<Event<Boolean>> get() = pollHelper.pollEvents

    init {
        viewModelScope.launch {
            statefulChannelsHelper.observeChannels().asFlow().collectLatest { stationList ->
                channelsSubject.onNext(stationList)
                // On first load with list [A, B], no current channel and no clip, A is selected;
                // once a channel is current or a clip is loaded, later lists only update the
                // subject.
                if (currentChannel.value == null && playerManager.currentClipFlow.value == MediaSelection.NoMedia) {
                    stationList.firstOrNull()?.let { firstChannel ->
                        onMediaSelected(MediaSelection.Channel2(
                                statefulChannel = firstChannel))
                    }
                }
            }
        }

        viewModelScope.launch {
            combine(
                    channelsSubject.asFlow(),
                    currentChannel,
                    playerManager.currentClipFlow
            ) { channelsList, playingChannel, currentClip ->
                channelsList.map { stateModel ->
                    val isCurrentChannel = stateModel.channelName == playingChannel?.id
                    // The channel matching the loaded clip keeps the clip's own state, and the
                    // others are shown idle; with channels [A, B], B current and clip A, A keeps
                    // its clip state unselected and B is idle and selected.
                    if (stateModel.channelName == currentClip?.name) {
                        (currentClip as MediaSelection.Channel2).copy(isSelected = isCurrentChannel)
                    } else {
                        MediaSelection.Channel2(AudioState.AudioStateIdle, isCurrentChannel, stateModel)
                    }
                }
            }.collectLatest { channels.value = it }
        }

        // distinctUntilChanged stops a repeat of the same channel id from restarting swimlane and
        // poll observation and reselecting the station.
        viewModelScope.launch {
            currentChannel.filterNotNull()
                    .map { it.id }
                    .distinctUntilChanged()
                    .collectLatest {
                        observeSwimlaneChanges(it)
                        observePollChanges(it)
                        mgpDelegate.selectStation(it)
                    }
        }
    }

    /**
     * These overrides forward straight to the delegate, as the class delegation would.
     */
    override fun release() {
        mgpDelegate.release()
    }

    override fun observeState(): LiveData<QResource<MgpData>> = mgpDelegate.observeState()

    override suspend fun vote(songId: Long) = mgpDelegate.vote(songId)

    override suspend fun observeMgp(){
        mgpDelegate.observeMgp()
    }

    override fun selectStation(stationId: String) = mgpDelegate.selectStation(stationId)

    /**
     * The poll helper and delegate are released before the base class clears the scope.
     */
    public override fun onCleared() {
        pollHelper.dispose()
        mgpDelegate.onCleared()
        super.onCleared()
    }

    /**
     * The vote runs in its own coroutine, so the analytics event is logged right away, not after
     * the vote finishes.
     */
    fun castMgpVote(songToVoteFor: Long, params: Bundle) {
        viewModelScope.launch {
            vote(songToVoteFor)
        }
        tracker.logEvent("poll_vote", params)
    }

    fun submitPollAnswer(pollAnswer: Long?) {
        pollHelper.vote(pollAnswer)
    }

    fun navigate(navigationEvent: MainEvent) {
        navigator.openItem(navigationEvent)
    }

    fun openTimelineItem(timelineItem: TimelineItem) {
        navigator.onTimelineItemClick(timelineItem)
    }

    fun openUri(uri: Uri) {
        navigator.openItem(MainEvent.ShowWebUrl(uri))
    }

    /**
     * Cancelling first keeps only the newest station's poll collection running.
     */
    private fun observePollChanges(forStation: String) {
        pollChangesDisposable?.cancel()
        pollChangesDisposable = viewModelScope.launch {
            pollHelper.observePoll(forStation)
        }
    }

    private fun observeSwimlaneChanges(forStation: String) {
        swimlaneDataChangesDisposable?.cancel()
        swimlaneDataChangesDisposable = viewModelScope.launch {
            // The leading null becomes an empty PagingData, so old swimlanes are cleared at once
            // on a station switch; on an error, the failure is logged, collection ends and the
            // last value stays.
            swimlaneRepository.observeDynamicSwimlanes(forStation)
                .onStart { emit(null) }
                .map { swimlaneContent ->
                    PagingData.from(swimlaneContent?.toList() ?: emptyList())
                }
                .distinctUntilChanged()
                .catch { throwable ->
                    Timber.e(throwable,"Failed to observe swimlane changes")
                }.collect {
                    swimlanesState.value = it
                }
        }
    }

    fun onChannelSelected(channel: MediaSelection.Channel2) {
        // While the player is buffering, a video copy of the channel is queued; otherwise the
        // live-stream screen opens for that channel's id.
        if (playerManager.isBufferingFlow.value) {
            playerManager.addToQueue(channel.copy(isPlayingVideo = true))
        } else {
            navigate(MainEvent.ShowLiveStream(channel.statefulChannel.id))
        }
    }

    fun onChannelToggled(channel: MediaSelection.Channel2) {
        // Queues an audio-only copy to play next.
        playerManager.playNext(channel.copy(isPlayingVideo = false))
    }

    fun onMediaSelected(media: MediaSelection) {
        // Media other than a channel is ignored.
        if(media !is MediaSelection.Channel2) return
        channelRepository.setCurrentChannel(media.statefulChannel.channel)
        // A clip is loaded only when nothing is loaded or the player is not idle; when a clip is
        // loaded and the player is idle, only the current channel changes.
        if(playerManager.currentClipFlow.value == MediaSelection.NoMedia || playerState.value != AudioState.AudioStateIdle) {
            playerManager.loadClip(media)
        }
    }

    /**
     * Records the home screen view.
     */
    fun trackHomeView() {
        tracker.logScreen("view_home")
    }
}
