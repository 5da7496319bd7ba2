/*
 * Keeps one selection in memory and derives every public flow from it and from the service's
 * player state, each shared eagerly so its value can be read at once. loadClip is where the app
 * changes the selection and then drives the audio controller or the video player. Two collectors
 * started in init also change it: one when the service switches items, the other saving on-demand
 * progress on each pause. currentClipFlow recombines the selection with the channel list, the
 * audio state and the cast flag, so callers see one merged item.
 */
package app.player

import app.channels.ChannelDataSource
import app.media2.MediaSelection
import app.media2.NowPlayingPlayer
import app.ondemand.OnDemandRepository
import data.AudioState
import data.channel.ChannelRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import playback.PlaybackFailure
import playback.session.PinchPlayer
import reactive.bridge.asFlow

/**
 * Plays channels and on-demand audio through the media session of [playerService], and a
 * channel's live video through [nowPlayingPlayer]. The selection follows the channel list, so a
 * playing channel carries its latest track.
 */
class PlayerManagerImpl(
    private val applicationScope: CoroutineScope,
    private val playerService: PinchPlayer,
    private val channelDataSource: ChannelDataSource,
    private val onDemandRepository: OnDemandRepository,
    private val clipResolver: ClipResolver,
    private val nowPlayingPlayer: NowPlayingPlayer,
    private val channelRepository: ChannelRepository,
) : PlayerManager {
    /**
     * Starts as NoMedia rather than null; loadClip also turns a null clip into NoMedia.
     */
    private val selection = MutableStateFlow<MediaSelection?>(MediaSelection.NoMedia)
    /**
     * Written only by setCastConnected and read only by currentClipFlow, which copies it into the
     * emitted item.
     */
    private val castConnected = MutableStateFlow(false)

    /**
     * Eager sharing gives a readable value before the service emits; until then it is
     * AudioStateIdle, which makes playNext load rather than toggle.
     */
    override val playbackStateFlow: StateFlow<AudioState> = playerService.states.playerState
        .map { it.toPlayerState() }
        .stateIn(applicationScope, SharingStarted.Eagerly, AudioState.AudioStateIdle)

    /**
     * Emits again whenever any of the four sources changes. A Channel2 is refreshed with the
     * channel of the same id from the latest list, keeping its own when the list lacks it. While
     * it shows video its audio state reads Idle, because loadClip stopped the audio. For any other
     * non-null selection the casting flag is set on that same object instead of on a copy.
     */
    override val currentClipFlow: StateFlow<MediaSelection?> = combine(
        selection,
        channelDataSource.observeChannels().asFlow(),
        playbackStateFlow,
        castConnected,
    ) { selected, channels, audioState, casting ->
        when (selected) {
            is MediaSelection.Channel2 -> selected.copy(
                statefulChannel = channels.find { it.id == selected.statefulChannel.id } ?: selected.statefulChannel,
                audioState = if (selected.isPlayingVideo) AudioState.AudioStateIdle else audioState,
                isCasting = casting,
            )
            is MediaSelection.OnDemandAudio -> selected.copy(audioState = audioState, isCasting = casting)
            else -> selected?.also { it.casting = casting }
        }
    }.stateIn(applicationScope, SharingStarted.Eagerly, MediaSelection.NoMedia)

    /**
     * Read synchronously by playNext to choose between pause and resume.
     */
    override val isPlayingFlow: StateFlow<Boolean> = playbackStateFlow
        .map { it is AudioState.AudioStatePlaying }
        .stateIn(applicationScope, SharingStarted.Eagerly, false)

    /**
     * Buffering counts as playing in playNext, so a tap while buffering pauses.
     */
    override val isBufferingFlow: StateFlow<Boolean> = playbackStateFlow
        .map { it is AudioState.AudioStateBuffering }
        .stateIn(applicationScope, SharingStarted.Eagerly, false)

    override val mediaSessionEvents: Flow<PlaybackFailure> = playerService.states.errorEventFlow

    init {
        // Playback started from outside the app (notification, resumption, another controller)
        // becomes the selection too.
        applicationScope.launch {
            // An empty id, or one equal to the current selection's name, is ignored. If the
            // service reports the name loadClip passed to playMedia, the item therefore is not
            // resolved a second time. A null from resolveClip leaves the selection as it is.
            playerService.states.playerState
                .map { it.activeMediaInfo.mediaItemInfo.currentItem.mediaId }
                .distinctUntilChanged()
                .collect { mediaId ->
                    if (mediaId.isNotEmpty() && mediaId != selection.value?.name) {
                        clipResolver.resolveClip(mediaId)?.let { selection.value = it }
                    }
                }
        }
        // On-demand progress is stored, so an episode continues where it was left.
        applicationScope.launch {
            // Runs on every state emission but only acts for an on-demand selection. It reads the
            // selection current at the time of the emission.
            playbackStateFlow.collect { state ->
                val item = (selection.value as? MediaSelection.OnDemandAudio)?.onDemandItem ?: return@collect
                if (state is AudioState.AudioStatePaused) {
                    // Position and duration are saved in whole milliseconds.
                    onDemandRepository.saveProgress(item.audioId, state.position.inWholeMilliseconds, state.duration.inWholeMilliseconds)
                }
            }
        }
    }

    override fun setCastConnected(connected: Boolean) {
        // Affects only the isCasting flags of currentClipFlow; no playback call is made here.
        castConnected.value = connected
    }

    override fun seekTo(position: Long) = playerService.controller.seekTo(position)

    override fun play() = playerService.controller.play()

    override fun pause() = playerService.controller.pause()

    /**
     * Resume and play make the same controller call.
     */
    override fun resume() = playerService.controller.play()

    override fun loadClip(clip: MediaSelection?) {
        // The selection is set before any player call, so the media-id collector finds it already
        // matching.
        selection.value = clip ?: MediaSelection.NoMedia
        when (clip) {
            is MediaSelection.Channel2 -> {
                // The repository is told of every channel load, video or audio.
                channelRepository.setCurrentChannel(clip.statefulChannel.channel)
                if (clip.isPlayingVideo) {
                    // The live video carries its own sound, so the radio stream stops.
                    playerService.controller.stop()
                    // The audio is stopped before the video starts, so the two never play
                    // together.
                    nowPlayingPlayer.setVideoUrl(clip.statefulChannel.channel.videoUrl)
                    nowPlayingPlayer.setPlaying(true)
                } else {
                    // The reverse case: the video is stopped before the channel's audio starts at
                    // position 0.
                    nowPlayingPlayer.setPlaying(false)
                    playerService.controller.playMedia(clip.name, true, 0L)
                }
            }
            is MediaSelection.OnDemandAudio -> {
                nowPlayingPlayer.setPlaying(false)
                // An episode starts from its saved progressMs; a channel always starts at 0.
                playerService.controller.playMedia(clip.name, true, clip.onDemandItem.progressMs)
            }
            else -> stop()
        }
    }

    /** The radio's audio gives way to the channel's live video, which plays on. */
    override fun setMuted(muted: Boolean) = playerService.states.setMuted(muted)

    /**
     * Stops both players whichever one is active, which is what loadClip does for NoMedia or null.
     */
    override fun stop() {
        nowPlayingPlayer.setPlaying(false)
        playerService.controller.stop()
    }

    /** The given item becomes the one that plays. */
    override fun addToQueue(clip: MediaSelection) = loadClip(clip)

    override fun skipToNext() = playerService.controller.skipToNext()

    /** Toggles the given item: pauses it when it is the one playing, resumes it when paused, else plays it. */
    override fun playNext(clip: MediaSelection) = when {
        // Example: a paused item with the same name resumes, the same item playing pauses, and
        // another name loads. A channel video is always reloaded, as is anything while the state
        // is Idle.
        clip.name != selection.value?.name || clip.isPlayingChannelVideo || playbackStateFlow.value == AudioState.AudioStateIdle -> loadClip(clip)
        isPlayingFlow.value || isBufferingFlow.value -> pause()
        else -> resume()
    }

    override fun release() {
        // Both players are halted before the video player's underlying player is released.
        stop()
        nowPlayingPlayer.player.release()
    }
}
