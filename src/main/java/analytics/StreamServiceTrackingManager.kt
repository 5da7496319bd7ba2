/*
 * Turns player state changes into analytics events: audio play, start and stop, per-track start
 * and end, casting start and stop, volume changes, errors and a minute-by-minute heartbeat. The
 * constructor wires everything up at once, with RxJava subscriptions and coroutines on appScope,
 * all fed by playerManager.currentClipFlow. Those streams write the shared fields programTitle,
 * lastNowPlaying and sessionId, and buildStateBundle reads them whenever an event is logged. Each
 * event therefore carries the program title and session id current at that moment. Every event's
 * parameters come from buildPlaybackBundle, which merges an audio bundle and a video-parameter
 * bundle chosen by media type.
 */
package analytics

import android.os.Bundle
import app.player.PlayerManager
import data.channel.ChannelRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import nl.teltetro.data.track.Track
import app.media2.MediaSelection
import app.media2.MediaSelection.Channel2
import app.media2.MediaSelection.OnDemandAudio
import app.media2.StatefulChannel
import playback.shortMessage
import timber.log.Timber
import java.util.concurrent.TimeUnit

class StreamServiceTrackingManager(
    appScope: CoroutineScope,
    private val playerManager: PlayerManager,
    private val channelRepository: ChannelRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val analyticsPlayerHelper: VolumeObserver,
) {
    /**
     * Each subscription starts as an already-disposed Disposable, so the observe and start methods
     * can dispose before reassigning without a null check, keeping at most one live subscription
     * of each kind.
     */
    private var titleSubscription: Disposable = Disposable.disposed()
    private var trackSubscription: Disposable = Disposable.disposed()
    private var programSubscription: Disposable = Disposable.disposed()
    private var heartbeatSubscription: Disposable = Disposable.disposed()
    private var castingSubscription: Disposable = Disposable.disposed()
    /**
     * Written by monitorProgramChanges for the channel being observed, set to null on an error,
     * and attached to every event bundle.
     */
    private var programTitle: String? = null
    /**
     * Channel state at the last track start; trackNowPlayingTrack compares against it to detect
     * track ends and starts.
     */
    private var lastNowPlaying: StatefulChannel? = null
    /**
     * Empty until the first audio start; ensureSessionId fills it only when empty, and no other
     * code in this class reassigns it.
     */
    private var sessionId: String = ""
    private var playerFullscreen = false
    /**
     * Only live-channel selections pass this filter, so the title and track observers ignore
     * on-demand audio and no-media states.
     */
    private val nowPlayingState = playerManager.currentClipFlow.filterIsInstance<Channel2>()

    init {
        observeChannelTitle()
        observeNowPlayingTrack()
        observeIsCasting()
        analyticsPlayerHelper.register()

        appScope.launch {
            // Volume changes are logged only while audio is playing; changes while paused or
            // stopped produce no event.
            analyticsPlayerHelper.volumeFlow.collectLatest {
                if (isAudioPlaying()) {
                    analyticsTracker.logEvent("audio_volume_changed", buildStateBundle(playerManager.currentClipFlow.value))
                }
            }
        }

        appScope.launch {
            // The scan keeps a sliding (previous, current) pair seeded with (NoMedia, NoMedia),
            // treating a null clip as NoMedia; emissions A then B give (NoMedia, A) then (A, B).
            playerManager.currentClipFlow
                .scan(Pair<MediaSelection, MediaSelection>(MediaSelection.NoMedia, MediaSelection.NoMedia)) { accu, newPair ->
                    accu.copy(first = accu.second, second = newPair ?: MediaSelection.NoMedia)
                }
                .collectLatest { statePair ->
                    val oldState = statePair.first
                    val newState = statePair.second

                    // Only the first matching branch runs: playing audio that is not channel video
                    // wins, and a stop is logged only when the previous state was such audio and
                    // the new one is paused or channel video.
                    when {
                        // Track only audio playback
                        newState.audioState.isPlaying && !newState.isPlayingChannelVideo -> {
                            // Media changed? Log stop event of previous media
                            if (oldState.name != newState.name && oldState.audioState.isPlaying) {
                                // Switching straight from one playing media to another logs a stop
                                // for the old media before the new one starts.
                                trackStateEvent(oldState, "audio_stop")
                            }
                            // Skip audio start if analytics was already tracking this audio
                            if (oldState.name != newState.name || oldState.audioState.isPaused) {
                                ensureSessionId()
                                trackStateEvent(newState, "audio_play")
                                trackStateEvent(newState, "audio_started")
                                // Restarting the heartbeat on each start resets its 60-second
                                // timer.
                                startHeartbeat()
                            }
                        }

                        // Only audio stop if the previous state was audio
                        oldState.audioState.isPlaying && !oldState.isPlayingChannelVideo && (newState.audioState.isPaused || newState.isPlayingChannelVideo) -> {
                            // The stop event is built from the new state, not from the audio that
                            // stopped.
                            trackStateEvent(newState, "audio_stop")
                        }
                    }
                }
        }

        appScope.launch {
            playerManager.mediaSessionEvents.collectLatest {
                // Each media session event is logged as audio_error with its short message;
                // errorCode stays null on this path.
                trackEventWithError(eventName = "audio_error", errorMessage = it.shortMessage)
            }
        }
    }

    private fun observeIsCasting() {
        castingSubscription.dispose()
        // Emits (previous, current) casting flags seeded with (false, false), and
        // distinctUntilChanged drops repeated pairs; a change from not casting to casting yields
        // (false, true), which logs start_casting.
        castingSubscription = playerManager.currentClipFlow
            .scan(Pair(false, false)) { previousResult, clip: MediaSelection? ->
                previousResult.second to (clip?.isCasting == true)
            }
            .asObservable()
            .distinctUntilChanged()
            .subscribe { (oldValue, newValue) ->
                val statefulMedia = playerManager.currentClipFlow.value
                when {
                    newValue && !oldValue -> {
                        analyticsTracker.logEvent("start_casting", buildStateBundle(statefulMedia))
                    }

                    oldValue && !newValue -> {
                        analyticsTracker.logEvent("stop_casting", buildStateBundle(statefulMedia))
                    }
                }
            }
    }

    private fun observeChannelTitle() {
        titleSubscription.dispose()
        // Because only the channel name passes distinctUntilChanged, program observation restarts
        // only when the channel name changes.
        titleSubscription = nowPlayingState
            .asObservable()
            .subscribeOn(Schedulers.io())
            .map { it.statefulChannel.channelName }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { channelName -> monitorProgramChanges(channelName) }
    }

    private fun observeNowPlayingTrack() {
        trackSubscription.dispose()
        // distinctUntilChanged compares the whole StatefulChannel, so any change to it, including
        // a new now-playing track, reaches trackNowPlayingTrack.
        trackSubscription = nowPlayingState
            .asObservable()
            .subscribeOn(Schedulers.io())
            .map { it.statefulChannel }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { trackNowPlayingTrack(it) }
    }

    private fun startHeartbeat() {
        heartbeatSubscription.dispose()
        // The first tick comes after 60 seconds and then every 60; ticks while audio is not
        // playing are filtered out, but the timer keeps running until startHeartbeat replaces it.
        heartbeatSubscription = Observable.interval(60, 60, TimeUnit.SECONDS)
            .filter { isAudioPlaying() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                analyticsTracker.logEvent("audio_heartbeat", buildStateBundle(playerManager.currentClipFlow.value))
            }
    }

    /**
     * Receives the channel name from observeChannelTitle; disposing first means only the latest
     * channel's program can update programTitle.
     */
    private fun monitorProgramChanges(channelId: String) {
        programSubscription.dispose()
        programSubscription = channelRepository.observeProgram(channelId).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { (idRead, program) ->
                    if (channelId == idRead) {
                        programTitle = program.title
                    }
                },
                { throwable ->
                    Timber.e(throwable, "Failed to observe program changes")
                    programTitle = null
                },
            )
    }

    private fun trackNowPlayingTrack(statefulChannel: StatefulChannel) {
        val nowPlayingTrack = statefulChannel.nowPlayingTrack.track
        val isDifferentChannel = lastNowPlaying?.channelName != statefulChannel.channelName
        val lastTrack = lastNowPlaying?.nowPlayingTrack?.track
        val statefulMedia = playerManager.currentClipFlow.value
        // An end needs both the previous and current tracks non-empty and different, while a start
        // only needs the current one non-empty and different. For example, going from empty to X
        // is a start without an end.
        val trackEnded = lastTrack != nowPlayingTrack && lastTrack != Track.empty && nowPlayingTrack != Track.empty
        val trackStarted = nowPlayingTrack != Track.empty && lastTrack != nowPlayingTrack

        if (isAudioPlaying()) {
            // On a channel switch, the previous channel's last track is not reported as ended.
            if (!isDifferentChannel && trackEnded) {
                analyticsTracker.logEvent("audio_track_ended", buildStateBundle(statefulMedia, lastTrack))
            }
            if (trackStarted) {
                analyticsTracker.logEvent("audio_track_started", buildStateBundle(statefulMedia, nowPlayingTrack))
            }
        }

        // lastNowPlaying advances only on a track start, even when audio is paused, so an empty
        // track keeps the last real one for comparison. Going X, then empty, then X again logs no
        // new start.
        if (trackStarted) {
            lastNowPlaying = statefulChannel
        }
    }

    private fun trackEventWithError(eventName: String, errorCode: Int? = null, errorMessage: String?) {
        analyticsTracker.logEvent(
            eventName,
            buildStateBundle(playerManager.currentClipFlow.value, errorCode = errorCode, errorMessage = errorMessage)
        )
    }

    private fun trackStateEvent(statefulMedia: MediaSelection, eventName: String) {
        analyticsTracker.logEvent(eventName, buildStateBundle(statefulMedia))
    }

    private fun buildStateBundle(
        statefulMedia: MediaSelection?,
        track: Track? = null,
        errorCode: Int? = null,
        errorMessage: String? = null,
    ): Bundle {
        // Output route and volume are read at build time, so each event reflects the device state
        // at the moment it is logged.
        val analyticsPlaybackDevice = analyticsPlayerHelper.currentOutputRoute()
        val currentVolume = analyticsPlayerHelper.currentVolume
        val isCasting = statefulMedia?.isCasting == true

        return buildPlaybackBundle(
            analyticsPlaybackDevice,
            currentVolume,
            statefulMedia,
            sessionId,
            isCasting,
            programTitle,
            playerFullscreen,
            errorCode,
            errorMessage,
            track
        )
    }

    private fun buildPlaybackBundle(
        analyticsPlaybackDevice: VideoEventParams.AudioRoute,
        currentVolume: Double,
        statefulMedia: MediaSelection?,
        sessionId: String,
        isCasting: Boolean,
        programTitle: String?,
        playerIsFullscreen: Boolean,
        errorCode: Int?,
        errorMessage: String?,
        track: Track?,
    ): Bundle {

        // Channel2 and OnDemandAudio each produce an audio bundle and a video-parameter bundle;
        // any other selection, including null, yields an empty result.
        val (audio, video) =
            when (statefulMedia) {
                is Channel2 -> {
                    // An explicit track, passed for track start and end events, overrides the
                    // channel's current now-playing track, so an ended event describes the track
                    // that ended.
                    val currentTrack = track ?: statefulMedia.statefulChannel.nowPlayingTrack.track
                    val channel = statefulMedia.statefulChannel.channel
                    val audio =
                        AnalyticsAudioObject(
                            streamUrl = channel.audioUrl,
                            selectorCode = currentTrack.selectorCode,
                            trackTitle = currentTrack.songTitle,
                            artistName = currentTrack.artistName,
                            artistId = currentTrack.artistId,
                            channelTitle = channel.channelName,
                            programTitle = programTitle,
                        )
                    val video =
                        VideoEventParams(
                            guid = currentTrack.selectorCode,
                            contentType = if (statefulMedia.isPlayingVideo) ContentType.VIDEO else ContentType.AUDIO,
                            sessionId = sessionId,
                            isCasting = isCasting,
                            playerIsWindow = playerIsFullscreen,
                            volume = currentVolume,
                            audioOutput = analyticsPlaybackDevice,
                            errorCode = errorCode,
                            errorMessage = errorMessage,
                        )
                    Pair(audio.toBundle(), video.toBundle())
                }

                is OnDemandAudio -> {
                    val audio =
                        AnalyticsAudioObject(
                            streamUrl = statefulMedia.onDemandItem.audioUrl,
                            selectorCode = statefulMedia.onDemandItem.audioId,
                            trackTitle = statefulMedia.onDemandItem.title,
                            artistName = null,
                            artistId = null,
                            channelTitle = null,
                            programTitle = statefulMedia.onDemandItem.programName,
                        )
                    val video =
                        VideoEventParams(
                            guid = statefulMedia.name,
                            contentType = ContentType.PODCAST_EPISODE,
                            sessionId = sessionId,
                            isCasting = isCasting,
                            playerIsWindow = playerIsFullscreen,
                            volume = currentVolume,
                            audioOutput = analyticsPlaybackDevice,
                            errorCode = errorCode,
                            errorMessage = errorMessage,
                        )
                    Pair(audio.toBundle(), video.toBundle())
                }

                else ->
                    Pair(Bundle(), Bundle())
            }

        // Audio keys go in first, so any key present in both bundles takes the video value,
        // because putAll replaces existing keys.
        return Bundle().apply {
            putAll(audio)
            putAll(video)
        }
    }

    /**
     * An existing id is kept, so every start after the first reuses the same session id.
     */
    private fun ensureSessionId() {
        if (sessionId.isNotEmpty()) return
        sessionId = VideoEventParams.newSessionId()
    }

    /**
     * A null current clip counts as not playing.
     */
    private fun isAudioPlaying() = playerManager.currentClipFlow.value?.audioState?.isPlaying == true
}
