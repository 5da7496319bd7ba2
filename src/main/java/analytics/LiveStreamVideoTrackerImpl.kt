/*
 * Turns ExoPlayer analytics callbacks for the live stream into analytics events, each tagged with
 * channel, stream type, session id, subtitle flag, volume, audio route, casting state and error
 * message. The inner listener, exposed through state, reacts to playback starting and stopping,
 * errors and volume changes. Every event goes through sendPlayerEvent, which drops it unless the
 * current clip is a Channel2 selection, and then through trackEvent, which adds the player context
 * before passing it to the tracker. A heartbeat coroutine on the app scope repeats during
 * playback, and onStop creates a new session id for later events.
 */
package analytics

import android.os.Bundle
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import flags.FlagStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.media2.MediaSelection
import nl.teltetro.ui.player_view.VideoEvent
import app.player.PlayerManager

/**
 * Sends video analytics events for the live stream player.
 */
internal class LiveStreamVideoTrackerImpl(
    private val analyticsPlayerHelper: VolumeObserver,
    private val appScope: CoroutineScope,
    private val analyticsTracker: AnalyticsTracker,
    private val liveStreamVideoRepository: FlagStore,
    private val playerManager: Lazy<PlayerManager>
) : AudioOutputCallback {

    /**
     * Replaced only in onStop, and every event carries whatever value it holds at that moment.
     */
    private var sessionId: String = ""
    /**
     * Kept so that restarting the heartbeat or stopping playback can cancel the earlier loop.
     */
    private var heartBeatJob: Job? = null
    private val analyticsListener: AnalyticsListener = object : AnalyticsListener {
        override fun onIsPlayingChanged(eventTime: EventTime, playWhenReady: Boolean) {
            // Starting playback sends Started and then Play and restarts the heartbeat, while
            // stopping sends Stop and cancels it.
            if (playWhenReady) {
                sendPlayerEvent(VideoEvent.Started)
                sendPlayerEvent(VideoEvent.Play)
                startHeartBeatTracking()

            } else {
                sendPlayerEvent(VideoEvent.Stop)
                heartBeatJob?.cancel()
            }
        }

        override fun onPlayerError(
            eventTime: EventTime,
            error: PlaybackException
        ) {
            sendPlayerEvent(VideoEvent.Error(error))
        }


        private fun startHeartBeatTracking() {
            // This is read once when the job starts, so the loop either runs until it is cancelled
            // or never runs, and changing the clip during playback does not end it.
            val isPlayingVideo = playerManager.value.currentClipFlow.value?.isPlayingChannelVideo == true
            heartBeatJob?.cancel()
            heartBeatJob = appScope.launch {
                // Sends a heartbeat every minute while a video is playing
                while (isPlayingVideo) {
                    // There is one minute between beats, so the first heartbeat comes 60000 ms
                    // after playback starts.
                    delay(60000)
                    sendPlayerEvent(VideoEvent.Heartbeat)
                }
            }
        }


        override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {
            // Volume changes are reported only while a channel video is playing.
            if (playerManager.value.currentClipFlow.value?.isPlayingChannelVideo == true) {
                sendPlayerEvent(VideoEvent.VolumeChanged)
            }
        }
    }

    override val state: AnalyticsListener get() {
        return analyticsListener
    }

    override fun onStart() {
        sendPlayerEvent(VideoEvent.FullscreenChange)
    }

    override fun onStop() {
        sessionId = VideoEventParams.newSessionId()
    }

    private fun sendPlayerEvent(event: VideoEvent) {
        // Events are dropped unless the current clip is a MediaSelection.Channel2, and clip.name
        // serves as both the channel id and the guid.
        val clip = playerManager.value.currentClipFlow.value as? MediaSelection.Channel2 ?: return
        val bundle = Bundle().apply {
            this.putAll(
                StreamEventParams(
                    channelId = clip.name,
                    mediaId = clip.statefulChannel.channel.id,
                    streamType = StreamEventParams.StreamType.LIVE,
                ).toBundle()
            )
        }
        // Only Error events carry a message, and all other events pass null.
        val errorMessage = (event as? VideoEvent.Error)?.error?.message

        trackEvent(event.name, clip.name, ContentType.VIDEO, bundle, errorMessage)
    }

    private fun trackEvent(
        eventName: String,
        channelId: String,
        contentType: ContentType,
        bundle: Bundle,
        errorMessage: String?
    ) {
        val showSubtitlesFlag = liveStreamVideoRepository.flow.value
        val isCasting = playerManager.value.currentClipFlow.value?.isCasting == true
        val volumeParams = VideoEventParams(
            guid = channelId,
            contentType = contentType,
            sessionId = sessionId,
            showSubtitlesFlag = showSubtitlesFlag,
            volume = analyticsPlayerHelper.currentVolume,
            audioOutput = analyticsPlayerHelper.currentOutputRoute(),
            isCasting = isCasting,
            errorMessage = errorMessage,
        ).toBundle()

        // The player context keys are merged last, so they overwrite any keys with the same name
        // from the stream parameters.
        bundle.putAll(volumeParams)
        analyticsTracker.logEvent(eventName, bundle)
    }
}
