/*
 * Turns deeplinks into navigation events and forwards the main screen's playback controls to the
 * player. A deeplink is first matched locally, on the calling thread. Only an unresolved match is
 * resolved remotely on the io scheduler, and every outcome becomes a MainEvent that is handed to
 * navigator.openItem. Channel playback fetches the channel in a coroutine and passes a
 * MediaSelection to playerManager. Audio and video requests each keep their own job, so a newer
 * request of the same kind cancels the pending one. pausePlayback and resumePlayback work as a
 * pair through the wasPlaying flag.
 */
package nl.teltetro.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.events2.DeeplinkEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.extensions.setAuthCookie
import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.ondemand.toOnDemandItemFromEpisode
import app.player.PlayerManager
import data.AudioState
import nl.teltetro.analytics.omnystudio.isPlaying
import app.timeline2.TimelineActions
import data.channel.ChannelRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.CommentsLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.HomeLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.MessagesLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.PlayerLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.UnresolvedLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.WebViewLinkType
import nl.teltetro.data.universalLink.ResolvedUniversalLinkType
import nl.teltetro.data.universalLink.UniversalLinkResolver
import nl.teltetro.ui.main.MainEvent.PlayChannel
import nl.teltetro.ui.main.MainEvent.ShowComments
import nl.teltetro.ui.main.MainEvent.ShowLiveStream
import nl.teltetro.ui.main.MainEvent.ShowTimelineItem
import nl.teltetro.ui.main.MainEvent.ShowToast
import nl.teltetro.ui.main.MainEvent.ShowWebUrl
import nl.teltetro.ui.main.MainEvent.SwitchToTab
import nl.teltetro.ui.splash.SplashTarget
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class MainViewModel(private val authId: String, private val channelRepository: ChannelRepository, private val navigator: TimelineActions, private val universalLinkResolver: UniversalLinkResolver, private val playerManager: PlayerManager) : ViewModel() {
    /**
     * Holds the latest channel-audio fetch so that playChannelAudio can cancel it; videoJob does
     * the same for playVideoChannel.
     */
    private var audioJob: Job? = null
    private var videoJob: Job? = null

    private val disposables = CompositeDisposable()
    /**
     * set() disposes the previous subscription, so a second deeplink that arrives before the first
     * resolves cancels the first.
     */
    private val deeplinkDisposables = SerialDisposable()

    val playerState = playerManager.currentClipFlow.asLiveData()

    val navigationEvents = navigator.timelineState

    /**
     * Set only when pausePlayback actually paused the player and cleared by resumePlayback, so
     * resume never starts playback that was not running before the pause.
     */
    private var wasPlaying = false

    /**
     * Both start as already disposed, so onCleared can dispose them without a null check.
     */
    private var stateDisposable: Disposable = Disposable.disposed()
    private var eventsDisposable: Disposable = Disposable.disposed()

    fun resumePlayback() {
        // For example, pause while playing sets the flag and the following resume calls play()
        // once; a second resume does nothing.
        if (wasPlaying) {
            wasPlaying = false
            playerManager.play()
        }
    }

    fun pausePlayback() {
        // Reads the state flow's current value synchronously, without suspending.
        val isPlaying = playerManager.playbackStateFlow.value.isPlaying
        if (isPlaying) {
            wasPlaying = true
            playerManager.pause()
        }
    }

    fun handleDeeplink(deeplink: DeeplinkEvent) {
        // Resolution subscribes on io and the mapper runs there too, while the result is delivered
        // on the main thread, so openItem is called on the main thread.
        fun handleLinkType(term: SplashTarget.RemoteResolvable, mapper: (ResolvedUniversalLinkType) -> MainEvent): Single<MainEvent> {
            val target = universalLinkResolver.resolve(term)
            return target.subscribeOn(Schedulers.io())
                    .map(mapper)
                    .observeOn(AndroidSchedulers.mainThread())


        }

        // Single.just takes an already evaluated value, so matchLocalLink runs immediately on the
        // caller's thread; only remote resolution moves to another thread.
        val events = Single.just(universalLinkResolver.matchLocalLink(deeplink.uri))
            .flatMap { localLinkType ->
                when (localLinkType) {
                    MessagesLinkType -> Single.just(SwitchToTab(TabBarItem.Messages))
                    is CommentsLinkType -> Single.just(ShowComments(localLinkType.contentId))
                    is PlayerLinkType -> {
                        // autoPlayVideo true opens the live stream, and false plays the channel
                        // with false passed through, so PlayChannel never receives true from this
                        // branch.
                        if (localLinkType.autoPlayVideo) {
                            Single.just(ShowLiveStream(localLinkType.channelId))
                        } else {
                            Single.just(PlayChannel(localLinkType.channelId, localLinkType.autoPlayVideo))
                        }
                    }
                    is WebViewLinkType -> Single.just(ShowWebUrl(localLinkType.uri))
                    is UnresolvedLinkType -> handleLinkType(
                        SplashTarget.RemoteResolvable(deeplink.uri, deeplink.uri.path!!),
                        ResolvedLinkMapper
                    )
                    is HomeLinkType -> Single.just(MainEvent.ShowHome)
                }
            }
            // Any failure while resolving the link ends in a toast
            .onErrorReturnItem(ShowToast())
        // Thanks to onErrorReturnItem this Single never errors, so an onSuccess handler alone is
        // enough.
        deeplinkDisposables.set(events.subscribeBy(onSuccess = navigator::openItem))
    }

    fun openUrl(url: String) {
        // Only sets the auth cookie for the URL; it opens no screen and emits no event.
        setAuthCookie(url, authId)
    }

    fun closeScreen() {
        navigator.refresh()
    }

    fun stopPlayer() {
        playerManager.stop()
    }

    fun resetPlayer() {
        playerManager.play()
    }

    override fun onCleared() {
        disposables.clear()
        // Disposing the SerialDisposable cancels any pending deeplink resolution and immediately
        // disposes any later set().
        deeplinkDisposables.dispose()
        stateDisposable.dispose()
        eventsDisposable.dispose()
        super.onCleared()
    }

    fun handlePlayChannelAudio(event: PlayChannelAudio) {
        // This only launches the fetch, so with openPlayer set closeScreen runs before the channel
        // has loaded.
        playChannelAudio(event.stationId)

        if (event.openPlayer) {
            closeScreen()
        }
    }

    fun handlePlayOnDemandEvent(event: PlayOnDemandAudio) {
        viewModelScope.launch {
            val onDemandItem = event.toOnDemandItemFromEpisode()
            val queueItem = MediaSelection.OnDemandAudio(onDemandItem = onDemandItem)

            // The episode is added to the queue, unlike channels, which use playNext; closeScreen
            // waits until it has been added.
            playerManager.addToQueue(queueItem)

            if (event.openPlayer) {
                closeScreen()
            }
        }
    }

    fun playChannelAudio(channelId: String) {
        audioJob?.cancel()
        audioJob = viewModelScope.launch {
            // When getChannel fails, nothing reaches the player and no event is raised.
            channelRepository.getChannel(channelId).onSuccess { channel ->
                val mediaSelection = MediaSelection.Channel2(statefulChannel = StatefulChannel.fromChannel(channel))
                playerManager.playNext(mediaSelection)
            }
        }
    }

    fun playVideoChannel(channelId: String) {
        videoJob?.cancel()
        videoJob = viewModelScope.launch {
            channelRepository.getChannel(channelId).onSuccess { channel ->
                val mediaSelection = MediaSelection.Channel2(statefulChannel = StatefulChannel.fromChannel(channel), isPlayingVideo = true)
                playerManager.playNext(mediaSelection)
            }
        }
    }

    /**
     * The search screen takes its query itself, so the query only opens it.
     */
    fun openSearch(@Suppress("UNUSED_PARAMETER") query: String) {
        navigator.openItem(MainEvent.ShowRecommendationList)
    }

    fun togglePlayPause() {
        // Buffering counts as playing, so toggling while buffering pauses; every other state,
        // including stopped or errored, calls play().
        when (playerManager.playbackStateFlow.value) {
            is AudioState.AudioStatePlaying, is AudioState.AudioStateBuffering -> playerManager.pause()
            else -> playerManager.play()
        }
    }

    /**
     * The when has no else branch, so adding a ResolvedUniversalLinkType subtype fails compilation
     * here until it is mapped.
     */
    private object ResolvedLinkMapper : (ResolvedUniversalLinkType) -> MainEvent {
        override fun invoke(remoteLinkType: ResolvedUniversalLinkType): MainEvent {
            return when (remoteLinkType) {
                is ResolvedUniversalLinkType.TabLinkType -> SwitchToTab(remoteLinkType.tabBarItem)
                is ResolvedUniversalLinkType.TimeLineLinkType -> ShowTimelineItem(remoteLinkType.timelineItem)
                is ResolvedUniversalLinkType.WebViewLinkType -> ShowWebUrl(remoteLinkType.uri)
            }
        }
    }
}
