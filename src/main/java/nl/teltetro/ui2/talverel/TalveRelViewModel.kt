/*
 * The view model merges the channel list, the last-played on-demand item and the player's current
 * clip into one eagerly started state of media items, each marked as selected or active.
 * currentChannelId holds the selection. handleSelection sets it at start from the destination,
 * applyMediaState sets it when the user picks an item, and onDemandItem moves it to the first
 * channel when the on-demand item disappears. Commands go to PlayerManager either as queued items
 * (options, backgrounding) or as play-next (play button). Rating failures are logged and kept for
 * the UI in errors.
 */
package nl.teltetro.ui2.talverel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.channels.ChannelDataSource
import app.foreground.ForegroundStateTracker
import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.ondemand.OnDemandRepository
import app.ondemand.toPlayerProgress
import app.player.PlayerManager
import app.rating.Rating
import app.rating.RatingRepository
import app.timeline2.TimelineActions
import data.AudioState
import data.channel.ChannelRepository
import talverel.options.PlaybackOption
import analytics.AnalyticsTracker
import logging.AppLogger
import nl.teltetro.ui.main.MainEvent
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx3.await
import app.background.BackgroundPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import app.media2.position

class TalveRelViewModel(
    private val destination: TalveRelDestination,
    private val statefulChannelsHelper: ChannelDataSource,
    private val channelRepository: ChannelRepository,
    private val playerManager: PlayerManager,
    private val ratingRepository: RatingRepository,
    onDemandRepository: OnDemandRepository,
    val backgroundVideoPlayer: BackgroundPlayer,
    private val defaultBackgroundVideoUrl: String,
    private val navigator: TimelineActions,
    foregroundStateTracker: ForegroundStateTracker,
    private val tracker: AnalyticsTracker
) : ViewModel() {

    /**
     * Holds the latest coroutine launched by onOptionClicked. It is cancelled before each new
     * launch, so an earlier click still loading its channel never reaches the player.
     */
    private var optionJob: Job? = null

    /**
     * Name of the selected item, seeded from the clip the player already holds, or null without
     * one. It is compared with channelName for channels and with audioId for on-demand audio.
     */
    private val currentChannelId = MutableStateFlow(playerManager.currentClipFlow.value?.name)
    /**
     * Re-emits whenever the channel list, the selection or the current clip changes. Selection
     * comes from currentChannelId and playback state comes from the clip, so a channel can be
     * selected without playing, or play without being selected.
     */
    private val channels = combine(
        statefulChannelsHelper.observeChannels().asFlow(),
        currentChannelId,
        playerManager.currentClipFlow.map { it ?: MediaSelection.NoMedia }
    ) { channels, selectedChannelId, currentMediaItem ->
        channels.map { channel ->
            val isSelected = selectedChannelId == channel.channelName
            // Only the channel named like the current clip shows its audio state, video flag and
            // casting flag. Every other channel shows idle, no video and not casting, and a null
            // casting flag counts as false.
            val isActive = currentMediaItem.name == channel.channelName
            MediaSelection.Channel2(
                statefulChannel = channel,
                isSelected = isSelected,
                audioState = if (isActive) currentMediaItem.audioState else AudioState.AudioStateIdle,
                isPlayingVideo = if (isActive) currentMediaItem.isPlayingChannelVideo else false,
                isCasting = if (isActive) currentMediaItem.isCasting == true else false
            )
        }
    }

    /**
     * Emits the on-demand entry for mediaItems, or null when there is no last-played item.
     */
    private val onDemandItem = combine(
        onDemandRepository.getLastPlayedOnDemandItem(),
        playerManager.currentClipFlow.map { it ?: MediaSelection.NoMedia },
        currentChannelId,
    ) { lastOnDemandItem, currentMediaItem, seledtedChannelId ->
        // Without an on-demand item, fall back to the first channel if on-demand audio was shown
        lastOnDemandItem ?: run {
            // When no on-demand item remains but on-demand audio is still current, the selection
            // moves to the first channel of the first channel list emitted, and returning null
            // removes the on-demand entry from mediaItems. An empty channel list throws here.
            // uiState is null while its own combine first runs (at once, on Main.immediate): nothing shown yet.
            @Suppress("SENSELESS_COMPARISON") if (uiState != null && uiState.value.currentItem?.isOnDemand == true) applyMediaState(channels.first().first())
            return@combine null
        }
        MediaSelection.OnDemandAudio(
            audioState = if (currentMediaItem.name == lastOnDemandItem.audioId && currentMediaItem.audioState != AudioState.AudioStateIdle) {
                // A playing clip keeps its live position, because the stored progress would lag
                // behind it.
                if (currentMediaItem.audioState is AudioState.AudioStatePlaying) {
                    currentMediaItem.audioState
                } else {
                    // A paused or buffering clip shows the stored values. For example, progressMs
                    // 30000 and durationMs 600000 give a position of 30 s and a duration of 10
                    // min.
                    currentMediaItem.audioState.withProgress(
                        progressMs = lastOnDemandItem.progressMs,
                        duration = lastOnDemandItem.durationMs
                    )
                }
            } else lastOnDemandItem.toPlayerProgress(),
            isSelected = seledtedChannelId == lastOnDemandItem.audioId,
            onDemandItem = lastOnDemandItem
        )
    }

    /**
     * Channels come first, then the on-demand item if there is one. Eager sharing keeps value
     * current without collectors, which onPlayButtonClicked and the on-demand fallback read
     * directly.
     */
    val uiState: StateFlow<TalveRelUiState> =
        combine(channels, onDemandItem, playerManager.currentClipFlow.map { it?.isCasting == true }) { channels, onDemandItem, isCasting ->
            TalveRelUiState(
                mediaItems = (channels + listOfNotNull(onDemandItem)).toImmutableList(),
                isCasting = isCasting,
                defaultBackgroundVideoUrl = defaultBackgroundVideoUrl,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            TalveRelUiState.empty()
        )

    /**
     * replay = 1 keeps the latest error, so a collector that subscribes after the failure still
     * receives it.
     */
    private val errorEvents = MutableSharedFlow<Throwable>(
        replay = 1
    )
    val errors = errorEvents

    /**
     * True only while the current clip plays channel video, not for audio-only playback.
     */
    val isPlaying = playerManager.currentClipFlow.map { it?.isPlayingChannelVideo == true }.asLiveData()

    init {
        viewModelScope.launch { handleSelection(destination) }
        viewModelScope.launch {
            // Each emission runs the check whatever its value. pauseWhenBackgrounded decides only
            // from the player's state.
            foregroundStateTracker.foregroundStates.collect {
                pauseWhenBackgrounded()
            }
        }
    }

    private suspend fun handleSelection(destination: TalveRelDestination) {
        if (destination is TalveRelDestination.Channel) {
            // If the lookup fails or finds nothing, the player and the selection stay unchanged.
            val channel = channelRepository.getChannel(destination.id).getOrNull() ?: return
            playerManager.loadClip(
                MediaSelection.Channel2(
                    statefulChannel = StatefulChannel(channel),
                    isPlayingVideo = destination.watchLive == true
                )
            )
            currentChannelId.value = channel.channelName

            // onOptionClicked reads the repository's current channel, not destination.id, and
            // queues that channel's live video.
            if (destination.watchLive == true) onOptionClicked(PlaybackOption.WatchLive)
        } else if (destination == TalveRelDestination.Default) {
            // The player's existing item is kept. The repository's current channel is used only
            // when the player holds NotSet, and if both are absent the first channel, as Home picks
            // it. The loaded item is the selected one.
            val mediaItem = playerManager.currentClipFlow.value.takeIf { it != MediaSelection.NoMedia }
                ?: (channelRepository.getChannelsFlow().value?.let { StatefulChannel(it) } ?: statefulChannelsHelper.observeChannels().asFlow().first().firstOrNull())?.let {
                    MediaSelection.Channel2(
                        statefulChannel = it
                    )
                }
            // apply returns the item itself, so the same item is both loaded and selected. Nothing
            // happens when no channel is found.
            mediaItem?.apply(playerManager::loadClip)?.let { currentChannelId.value = it.name }
        }
    }

    fun openChannelDetails() {
        // Uses the repository's current channel, not the selected item, and does nothing without
        // one.
        val channel = channelRepository.getChannelsFlow().value ?: return
        navigator.openItem(MainEvent.ShowChannelPlaylist(channel))
    }

    fun playAndOpenPlayer() {
        // The player is muted before the full-screen live stream opens.
        playerManager.setMuted(true)
        navigator.openItem(MainEvent.ShowFullScreenLiveStream)
    }

    fun onOptionClicked(option: PlaybackOption) {
        val channel = channelRepository.getChannelsFlow().value ?: return
        optionJob?.cancel()
        optionJob = viewModelScope.launch {
            // The job ends quietly when the channel cannot be loaded.
            val selectedChannel = statefulChannelsHelper.loadChannel(channel.id) ?: return@launch
            MediaSelection.Channel2(
                statefulChannel = selectedChannel
            ).run {
                when (option) {
                    // Playlist only navigates. Options without a branch are ignored.
                    PlaybackOption.Playlist -> openChannelDetails()
                    PlaybackOption.WatchLive -> {
                        // WatchLive and ListenLive queue the same channel and differ only in
                        // isPlayingVideo.
                        playerManager.addToQueue(copy(isPlayingVideo = true))
                    }

                    PlaybackOption.ListenLive -> {
                        playerManager.addToQueue(copy(isPlayingVideo = false))
                    }

                    else -> {}
                }
            }
        }
    }

    fun onPlayButtonClicked() {
        viewModelScope.launch {
            // Plays the first selected item in uiState order, which puts channels before
            // on-demand. Nothing happens when no item is selected.
            val mediaItem = uiState.value.mediaItems.find { it.isSelected } ?: return@launch
            playerManager.playNext(mediaItem)
        }
    }

    fun handleEvent(event: SeekCommand) {
        when (event) {
            is SeekCommand.Forward -> playerManager.skipToNext()
            // Back ten seconds, as the rewind icon shows, and no further than the start.
            is SeekCommand.Rewind -> playerManager.seekTo((playerManager.playbackStateFlow.value.position - 10.seconds).inWholeMilliseconds.coerceAtLeast(0))
            is SeekCommand.SeekTo -> {
                // The position is passed on unchanged, with no clamping.
                playerManager.seekTo(event.position)
            }
        }
    }

    fun rateTrack(channel: StatefulChannel) {
        val statefulTrack = channel.nowPlayingTrack
        // Toggles the rating: a liked track becomes NONE and an unliked one becomes THUMBS_UP.
        val newRating = !statefulTrack.isLiked
        val rating = if (newRating) Rating.THUMBS_UP else Rating.NONE
        viewModelScope.launch {
            runCatching {
                ratingRepository.setRating(statefulTrack.track, rating).await()
                // The local liked state is updated only after the rating call completes. A failure
                // at either step goes to onFailure and leaves the local state as it was.
                statefulChannelsHelper.subscribe(channel.channelName, statefulTrack.copy(isLiked = newRating))
            }.onFailure { error ->
                AppLogger.error("An error occurred while updating rating", error)
                errorEvents.emit(error)
            }
        }
    }

    fun applyMediaState(statefulMedia: MediaSelection) {
        // The selection always follows the pick. The repository's current channel changes only for
        // channels, so after picking on-demand audio, openChannelDetails and onOptionClicked still
        // use the last channel.
        currentChannelId.value = statefulMedia.name
        if (statefulMedia is MediaSelection.Channel2){
            channelRepository.setCurrentChannel(statefulMedia.statefulChannel.channel)
        }

    }

    private fun pauseWhenBackgrounded() {
        // Only channel clips are considered; on-demand audio and no media are left alone.
        val currentItem = playerManager.currentClipFlow.value as? MediaSelection.Channel2 ?: return
        val isPlaying = playerManager.isPlayingFlow.value
        // If video was requested but the player is not playing and not casting, the same channel
        // is queued as audio only. For example, a paused live video comes back as audio, while a
        // casting session is left unchanged.
        if (currentItem.isPlayingVideo == true && !isPlaying && !currentItem.isCasting) {
            playerManager.addToQueue(
                currentItem.copy(isPlayingVideo = false)
            )
        }
    }

    fun logPlayerViewed() {
        tracker.logScreen("view_maxi_player")
    }

    override fun onCleared() {
        super.onCleared()
        // Runs the same background check before the background video player is released.
        pauseWhenBackgrounded()
        backgroundVideoPlayer.release()
    }
}

/** The same state at the stored position and duration, both in milliseconds; idle stays idle. */
private fun AudioState.withProgress(progressMs: Long, duration: Long): AudioState = when (this) {
    is AudioState.AudioStatePlaying -> copy(position = progressMs.milliseconds, duration = duration.milliseconds)
    is AudioState.AudioStatePaused -> copy(position = progressMs.milliseconds, duration = duration.milliseconds)
    is AudioState.AudioStateBuffering -> copy(position = progressMs.milliseconds, duration = duration.milliseconds)
    AudioState.AudioStateIdle -> this
}
