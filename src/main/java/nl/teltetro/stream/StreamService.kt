/*
 * Runs background audio playback as a media browser service. It owns one media session and sends
 * transport commands through a MediaSessionConnector to either the local ExoPlayer or the cast
 * player, and it keeps a foreground notification up while playback is ongoing. A channel choice
 * flows from ChannelPlaybackHandler into preparePlaylist, which builds a progressive source for
 * the local player or a cast queue item for the remote one; switchPlayer carries the last audioUri
 * across when a cast session comes or goes. Rx subscriptions on MediaManager streams keep session
 * metadata, the program title and the last seen track current. Analytics fire from player
 * callbacks, notification callbacks and a heartbeat timer, and all of them share the session flags
 * and getAnalyticsParameters.
 */
package nl.teltetro.stream

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import app.core.common.player.PlayerType
import app.core.media.ChannelMedia
import app.core.media.MediaManager
import app.core.media.NowPlayingChannel
import app.core.media.NowPlayingTrack
import app.core.media.StatefulChannel
import app.core.media.StatefulMedia
import app.core.util.castContextOrNull
import app.core.util.mediaVolume
import app.core.util.networkType
import be.joefm.app.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import nl.teltetro.analytics.AnalyticsSession
import nl.teltetro.analytics.AnalyticsTracker
import nl.teltetro.analytics.ContentParameters
import nl.teltetro.analytics.MediaParameters
import nl.teltetro.analytics.events.EventLogger
import nl.teltetro.data.channel.ChannelRepository
import nl.teltetro.data.channel.recent.RecentChannelStore
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.track.Track
import nl.teltetro.stream.components.PicassoArtworkLoader
import nl.teltetro.stream.components.PlayerComponents
import nl.teltetro.stream.media.MediaRepository
import nl.teltetro.stream.media.MediaSessionHelper
import nl.teltetro.stream.notification.StreamNotificationManager
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.navigation.TabDestination
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import timber.log.Timber

/**
 * The injected dependencies use Koin's lazy `inject` delegate, so each one is resolved on first
 * access rather than at construction.
 */
class StreamService : MediaBrowserServiceCompat() {

    private val sessionTracker by inject<SessionTracker>()
    private val channelRepository by inject<ChannelRepository>()
    private val analyticsTracker by inject<AnalyticsTracker>()
    private val analyticsHelper by inject<EventLogger>()
    private val mediaRepository by inject<MediaRepository>()
    private val mediaSessionHelper by inject<MediaSessionHelper>()
    private val recentChannelStore by inject<RecentChannelStore>()
    private val mediaManager by inject<MediaManager>()
    private val localPlayer by inject<SimpleExoPlayer>(named(PlayerType.Audio))
    private val dataSourceFactory by inject<DataSource.Factory>()
    /**
     * May be null, so most uses go through `?.`; the two `!!` sites are reached only when a cast
     * session has been reported.
     */
    private val castPlayer: CastPlayer? by inject<Lazy<CastPlayer?>>().value
    /**
     * Built lazily and first touched by `start()` in onCreate. Its callback logs a volume change
     * only while the current player is playing and only when the old and new volumes differ.
     */
    private val analyticsSession by lazy {
        AnalyticsSession(applicationContext) { oldVolume: Double, newVolume: Double ->
            if (currentPlayer.isPlaying && oldVolume != newVolume) {
                analyticsTracker.logEvent("audio_volume_changed", getAnalyticsParameters())
            }
        }
    }

    /**
     * Holds the last track for which a start was recorded. trackNowPlayingTrack compares each new
     * emission against it and replaces it only when a new non-empty track starts.
     */
    private var nowPlayingTrack: NowPlayingTrack = NowPlayingTrack()
    /**
     * Every handle starts out already disposed, so the first `dispose()` in each monitor method
     * and in onDestroy does nothing harmful.
     */
    private var heartbeatDisposable = Disposables.disposed()
    private var programDisposable = Disposables.disposed()
    private var browseDisposable = Disposables.disposed()
    private var statefulMediaDisposable = Disposables.disposed()
    private var channelDisposable = Disposables.disposed()
    private var trackDisposable = Disposables.disposed()

    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Mirrors the last state seen by playerListener. ExoPlayer states start at 1, so 0 means no
     * state has been reported yet, and refreshNotification skips invalidation until then.
     */
    private var playbackState = 0

    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var notificationManager: StreamNotificationManager
    /**
     * Last playWhenReady reported by the player; it is sent to analytics as `isCurrent`.
     */
    private var playWhenReady: Boolean = false
    /**
     * The stream most recently passed to preparePlaylist. switchPlayer replays it on the new
     * player, so a cast hand-over resumes the same stream.
     */
    private var audioUri: Uri? = null
    private var programTitle: String? = null
    /**
     * Keeps startForeground to one call for each stretch of ongoing notifications; it is cleared
     * when the notification is cancelled.
     */
    private var foregroundActive = false
    /**
     * True from the first ongoing notification until a cancellation that logs "audio_stop". It
     * gates the station-change and stop events.
     */
    private var audioSessionActive = false
    /**
     * Set whenever a channel is picked through the queue navigator. The next ongoing notification
     * consumes it to log "audio_started" once, and while it is set a cancellation skips the stop
     * event.
     */
    private var audioStartPending = false

    /**
     * Assigned by the first switchPlayer call in onCreate. Anything that reads it before that call
     * throws.
     */
    private lateinit var currentPlayer: Player

    override fun onCreate() {
        super.onCreate()
        // Paired with `stop()` in onDestroy.
        sessionTracker.start()
        // Tapping the session's UI opens the main activity on the radio tab. FLAG_UPDATE_CURRENT
        // lets a repeated creation reuse the same PendingIntent with fresh extras.
        val callbackIntent = PendingIntent.getActivity(
            this,
            0,
            MainActivity.newIntent(this, TabDestination(TabBarItem.Radio)),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Supplies the description adapter, custom action receiver and artwork loader that the
        // notification manager below needs.
        val playerComponents = createPlayerComponents()

        mediaSession = MediaSessionCompat(this, "PlayerStreamService").apply {
            setSessionActivity(callbackIntent)
            isActive = true
        }

        // Publishing the token is what lets MediaBrowser clients connect to this session.
        sessionToken = mediaSession.sessionToken

        notificationManager = StreamNotificationManager(
            this,
            playerComponents.descriptionAdapter,
            playerComponents.customActionReceiver,
            playerComponents.artworkLoader,
            mediaSession.sessionToken,
            NotificationListener()
        )

        // The connector forwards media session commands to whichever player was last given to
        // `setPlayer`; switchPlayer keeps it in step.
        mediaSessionConnector = MediaSessionConnector(mediaSession)

        // The first callback routes a chosen channel's stream into preparePlaylist. The second
        // callback logs a station change only when an audio session is already running. It then
        // marks a start as pending, so the next ongoing notification reports "audio_started".
        val queueNavigator = ChannelPlaybackHandler(
            { mediaUrl, playWhenReady ->
                preparePlaylist(mediaUrl, playWhenReady)
            },
            channelRepository,
            recentChannelStore,
            mediaRepository,
            mediaSessionHelper,
            { _ ->
                if (audioSessionActive) {
                    analyticsTracker.logEvent("audio_station_changed", getAnalyticsParameters())
                }
                audioStartPending = true
            }
        )

        mediaSessionConnector.apply {
            // ExoPlayer 2.19 takes the 30 s fast-forward and 10 s rewind steps on the player's builder
            // (setSeekForwardIncrementMs / setSeekBackIncrementMs), no longer on the connector.
            setQueueNavigator(queueNavigator)
            // Starts out on the local player. switchPlayer replaces it right away when a cast
            // session already exists.
            setPlayer(localPlayer)
        }

        // When a cast session is already available at startup, playback begins on the cast player;
        // otherwise it begins on the local one.
        val initialPlayer = if (castPlayer?.isCastSessionAvailable == true) {
            castPlayer!!
        } else {
            localPlayer
        }

        // With a null previous player, nothing is prepared or stopped. The call only sets
        // currentPlayer and the connector's player.
        switchPlayer(null, initialPlayer)

        notificationManager.show(currentPlayer)

        // Both players share one listener, so state and error callbacks arrive from whichever
        // player raises them. The cast availability listener is only set when a cast player
        // exists.
        castPlayer?.setSessionAvailabilityListener(CastSessionListener())
        castPlayer?.addListener(playerListener)
        localPlayer.addListener(playerListener)

        analyticsSession.start()

        // The monitors start last because their subscribers read currentPlayer and mediaSession,
        // which are set above.
        monitorStatefulMedia()
        monitorNowPlayingChannel()
        monitorNowPlayingTrack()
    }

    /**
     * Returns a root for every caller. Example: hints carrying EXTRA_RECENT = true give the root
     * "__RECENT__", which onLoadChildren narrows to the last played channel; any other hints give
     * "/".
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        val isRecent = rootHints?.getBoolean(BrowserRoot.EXTRA_RECENT) ?: false
        val rootId = if (isRecent) {
            "__RECENT__"
        } else {
            "/"
        }

        return BrowserRoot(rootId, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Only the newest browse request keeps a live subscription; starting a new load disposes
        // the previous one.
        browseDisposable.dispose()
        // Detaching lets the result be sent later from the asynchronous chain instead of before
        // this method returns.
        result.detach()
        // Loads channels on the io scheduler and turns each one into a playable item carrying its
        // id, name and square logo. The result is sent from that background thread; on error null
        // is sent.
        browseDisposable = channelRepository.getChannelsOrRefresh()
            .subscribeOn(Schedulers.io())
            .map {
                // Example: the store holds "abc" and the list contains channel "abc", so only that
                // channel is returned. If no id is stored, or the id is not in the list, the full
                // list is returned instead.
                if (parentId == "__RECENT__") {
                    val recentChannelId = recentChannelStore.recentChannelId
                    val recentChannel = it.takeIf { recentChannelId != null }
                        ?.find { channel -> channel.id == recentChannelId }
                    if (recentChannel != null) {
                        listOf(recentChannel)
                    } else {
                        it
                    }
                } else {
                    it
                }
            }.map { recentChannels ->
                recentChannels
                    .map { channel ->
                        MediaDescriptionCompat.Builder()
                            .setMediaId(channel.id)
                            .setTitle(channel.channelName)
                            .setIconUri(channel.style.squareLogo?.let { Uri.parse(it) })
                            .build()
                    }
                    .map { description ->
                        MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
                    }
                    .toMutableList()
            }
            .subscribe(
                { mediaItems -> result.sendResult(mediaItems) },
                { _ -> result.sendResult(null) }
            )
    }

    /**
     * The session is deactivated and released first. Every subscription is then disposed,
     * including the heartbeat, and both players are released before the analytics session stops.
     */
    override fun onDestroy() {
        Timber.d("-- DESTROYING STREAMSERVICE --")
        sessionTracker.stop()
        mediaSession.apply {
            isActive = false
            release()
        }
        heartbeatDisposable.dispose()
        programDisposable.dispose()
        browseDisposable.dispose()
        statefulMediaDisposable.dispose()
        channelDisposable.dispose()
        trackDisposable.dispose()
        localPlayer.release()
        castPlayer?.release()
        analyticsSession.stop()
        super.onDestroy()
    }

    /**
     * When the app's task is swiped away, the current channel is saved for the recent root and
     * playback stops.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        persistRecentChannel()
        currentPlayer.stop()
    }

    /**
     * Invalidation is skipped until the player has reported at least one state.
     */
    private fun refreshNotification() {
        if (playbackState != 0) {
            notificationManager.invalidate()
        }
    }

    private fun createPlayerComponents(): PlayerComponents {
        return PlayerComponents.Builder(applicationContext)
            .dataSourceFactory(dataSourceFactory)
            .artworkLoader(PicassoArtworkLoader(Picasso.get()))
            .build()
    }

    /**
     * The "NO_CHANNEL_ID" marker only cancels the old subscription and leaves programTitle as it
     * was. Updates tagged with another channel id are ignored. An error clears the title and ends
     * the subscription.
     */
    private fun monitorProgramChanges(channelId: String) {
        programDisposable.dispose()
        if (channelId == "NO_CHANNEL_ID") return
        programDisposable = channelRepository
                .observeProgram(channelId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { (channelIdentifier, updateMoment) ->
                            if (channelId == channelIdentifier) {
                                programTitle = updateMoment.title
                            }
                        },
                        { throwable ->
                            Timber.e(throwable, "Failed to observe program changes")
                            programTitle = null
                        }
                )
    }

    /**
     * distinctUntilChanged restarts the program subscription only when the channel id actually
     * changes, not on every now-playing update.
     */
    private fun monitorNowPlayingChannel() {
        channelDisposable.dispose()
        channelDisposable =
                mediaManager
                        .nowPlayingChannel
                        .subscribeOn(Schedulers.io())
                        .map(NowPlayingChannel::channelId)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::monitorProgramChanges)
    }

    /**
     * Pairs each channel id with its now-playing track. Consecutive equal pairs are dropped, so
     * trackNowPlayingTrack sees only changes.
     */
    private fun monitorNowPlayingTrack() {
        trackDisposable.dispose()
        trackDisposable =
                mediaManager
                        .nowPlayingChannel
                        .subscribeOn(Schedulers.io())
                        .map {
                            NowPlayingTrack(it.channelId, it.statefulChannel?.nowPlaying)
                        }
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::trackNowPlayingTrack)
    }

    /**
     * Example: two emissions for the same channel that differ only in progressMs become equal
     * after the reset, so the second one is dropped. ChannelMedia updates the channel metadata and
     * OnDemandAudio updates the episode metadata. NoMedia leaves the session metadata as it is.
     */
    private fun monitorStatefulMedia() {
        statefulMediaDisposable.dispose()
        statefulMediaDisposable =
                mediaManager.statefulMedia
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // Progress is reset so that progress ticks alone don't count as a change
                            val playerStateCopy = it.playerState.copy(progressMs = 0L)
                            // Each subtype is listed. NoMedia has no player state to reset, so it
                            // passes through unchanged.
                            when (it) {
                                is StatefulMedia.ChannelAudio -> it.copy(playerState = playerStateCopy)
                                is StatefulMedia.ChannelVideo -> it.copy(playerState = playerStateCopy)
                                is StatefulMedia.NoMedia -> it
                                is StatefulMedia.OnDemandAudio ->
                                    it.copy(playerState = playerStateCopy)
                            }
                        }
                        .distinctUntilChanged()
                        .subscribe { statefulMedia ->
                            if (statefulMedia is ChannelMedia) {
                                syncMediaSessionMetadata(statefulChannel = statefulMedia.channelMediaChannel)
                            } else if (statefulMedia is StatefulMedia.OnDemandAudio) {
                                syncMediaSessionMetadata(onDemandAudio = statefulMedia)
                            }
                        }
    }

    /**
     * Returns without touching the session when there is no channel. The track supplies artist,
     * title, art, icon and description. The channel supplies the subtitle and the media id. Custom
     * string keys carry the selector code and edition data for clients that read them.
     */
    private fun syncMediaSessionMetadata(statefulChannel: StatefulChannel?) {
        val channel = statefulChannel?.channel ?: return
        val track = statefulChannel.nowPlaying

        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                track.artist
        )
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                track.title
        )
        metadataBuilder.putString(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                track.albumArtUrl
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
            track.iconUrl
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
            track.description
        )
        metadataBuilder.putString(
                "nl.teltetro.app.SELECTOR_CODE",
                track.selectorCode
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
            channel.channelName
        )

        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            channel.id
        )

        // The edition keys are written only when the track has an edition, so readers must treat
        // them as optional.
        track.edition?.let { edition ->
            metadataBuilder.putString("nl.teltetro.app.EDITION_DISPLAY_NAME", edition.displayName)
            metadataBuilder.putLong("nl.teltetro.app.EDITION_POSITION", edition.position)
            metadataBuilder.putLong("nl.teltetro.app.EDITION_ID", edition.id)
        }

        mediaSession.setMetadata(metadataBuilder.build())
        refreshNotification()
    }

    /**
     * Example: while an episode loads with durationMs = 0, nothing is published. A later emission
     * with 1800000 publishes the metadata with that duration, because a changed duration survives
     * the progress reset in monitorStatefulMedia.
     */
    private fun syncMediaSessionMetadata(onDemandAudio: StatefulMedia.OnDemandAudio) {
        val duration = onDemandAudio.playerState.durationMs
        if (duration <= 0) return
        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            onDemandAudio.programName
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            onDemandAudio.episodeTitle
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
            onDemandAudio.imageUrl
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
            onDemandAudio.imageUrl
        )
        metadataBuilder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            duration
        )
        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
            onDemandAudio.description
        )

        mediaSession.setMetadata(metadataBuilder.build())
        refreshNotification()
    }

    /**
     * Example: stored (A, t1), new (A, t2), player playing: "audio_track_ended" is logged for t1,
     * "audio_track_started" for t2, and (A, t2) is stored. New (B, t3): the channel changed, so
     * only the start is logged. New (B, EMPTY): nothing is logged and the stored pair stays (A,
     * t1).
     */
    private fun trackNowPlayingTrack(nowPlayingTrack2: NowPlayingTrack) {
        if (nowPlayingTrack2.channelId == null) {
            return
        }

        val playerIsAvailable = currentPlayer.isPlaying
        val channelChanged = nowPlayingTrack.channelId != nowPlayingTrack2.channelId

        val oldTrack = nowPlayingTrack.track ?: Track.EMPTY
        val newTrack = nowPlayingTrack2.track ?: Track.EMPTY

        // This is true whenever both tracks are non-empty, whatever their channels. The channel
        // comparison is made separately through channelChanged.
        val isSameChannel = oldTrack != Track.EMPTY && newTrack != Track.EMPTY
        val isTrackEnded = oldTrack != newTrack && isSameChannel
        val isTrackStarted = newTrack != Track.EMPTY && oldTrack != newTrack

        // track ended event
        if (playerIsAvailable && !channelChanged && isTrackEnded) {
            analyticsTracker.logEvent(
                "audio_track_ended",
                getAnalyticsParameters(track = oldTrack)
            )
        }

        // track started event
        if (isTrackStarted) {
            if (playerIsAvailable) {
                analyticsTracker.logEvent(
                    "audio_track_started",
                    getAnalyticsParameters(track = newTrack)
                )
            }
            // The stored pair is updated even when the player is not playing, so a track that
            // begins while paused is not reported again later.
            nowPlayingTrack = NowPlayingTrack(nowPlayingTrack2.channelId, nowPlayingTrack2.track)
        }
    }

    /**
     * Builds cast metadata from the current session. The title falls back to the app name.
     * Channels contribute their logo and square logo as two images, and episodes add their
     * imageUrl twice. On-demand audio becomes a buffered stream with its duration; everything else
     * becomes a live stream with duration -1.
     */
    private fun buildMediaInfo(
        mediaUri: String,
        mediaType: Int,
        contentType: String
    ): MediaInfo {
        val mediaContent: StatefulMedia? = mediaManager.currentSession?.statefulMedia

        val title: String = (if (mediaContent is ChannelMedia) {
            mediaContent.channelMediaChannel?.channel?.channelName
        } else if (mediaContent is StatefulMedia.OnDemandAudio) {
            mediaContent.programName
        } else {
            null
        }) ?: getString(R.string.app_name)

        val icon: String? = if (mediaContent is ChannelMedia) {
            mediaContent.channelMediaChannel?.channel?.style?.logo
        } else if (mediaContent is StatefulMedia.OnDemandAudio) {
            mediaContent.imageUrl
        } else {
            null
        }

        val image: String? = if (mediaContent is ChannelMedia) {
            mediaContent.channelMediaChannel?.channel?.style?.squareLogo
        } else if (mediaContent is StatefulMedia.OnDemandAudio) {
            mediaContent.imageUrl
        } else {
            null
        }

        val mediaMetaData = MediaMetadata(mediaType)
        mediaMetaData.putString(MediaMetadata.KEY_TITLE, title)
        icon?.let { imageUrl ->
            mediaMetaData.addImage(WebImage(Uri.parse(imageUrl)))
        }
        image?.let { imageUrl ->
            mediaMetaData.addImage(WebImage(Uri.parse(imageUrl)))
        }

        val castType: Int =
                if (mediaContent is StatefulMedia.OnDemandAudio) {
                    MediaInfo.STREAM_TYPE_BUFFERED
                } else {
                    MediaInfo.STREAM_TYPE_LIVE
                }

        val streamDuration: Long =
                if (mediaContent is StatefulMedia.OnDemandAudio) {
                    mediaContent.duration.toLong()
                } else {
                    -1
                }

        return MediaInfo.Builder(mediaUri)
            .setStreamType(castType)
            .setContentType(contentType)
            .setStreamDuration(streamDuration)
            .setMetadata(mediaMetaData)
            .build()
    }

    /**
     * The URI is stored first so that switchPlayer can replay it. playWhenReady is set before
     * `stop()`, and the prepared media then starts or waits according to that value.
     */
    private fun preparePlaylist(audioUri: Uri, playWhenReady: Boolean) {
        this.audioUri = audioUri

        currentPlayer.playWhenReady = playWhenReady
        currentPlayer.stop()

        // Identity checks pick the branch. When cast is active the local branch prepares nothing,
        // because the remote device plays.
        if (currentPlayer === localPlayer) {
            if (isCastActive()) {
                return
            }
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(audioUri))

            localPlayer.prepare(mediaSource)
            // Starts the freshly prepared stream from its beginning.
            localPlayer.seekTo(0)
        } else if (currentPlayer === castPlayer) {
            if (isCastActive()) {
                val url = audioUri.toString()
                // Every cast item is sent as MPEG audio of the music-track type, whatever the
                // stream actually is.
                val mimeType = MimeTypes.AUDIO_MPEG
                val mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
                val mediaInfo = buildMediaInfo(url, mediaType, mimeType)
                val mediaItem = MediaQueueItem.Builder(mediaInfo).build()
                loadCastItem(mediaItem)
            } else {
                switchPlayer(currentPlayer, localPlayer)
                stopCastPlayback()
            }
        }
    }

    private fun loadCastItem(itemToPlay: MediaQueueItem) {
        castPlayer?.loadItem(itemToPlay, -1L)
    }

    /**
     * Reads the flag on MediaManager's current session rather than on castPlayer. With no session
     * the result is false.
     */
    private fun isCastActive(): Boolean {
        val mediaItem = mediaManager.currentSession
        return mediaItem?.isCastActive == true
    }

    /**
     * Stops the cast player and the remote media client, then ends the current cast session with
     * stopCasting set to true.
     */
    private fun stopCastPlayback() {
        castPlayer?.stop()

        castContextOrNull()?.sessionManager?.let { castSession ->
            castSession.currentCastSession?.remoteMediaClient?.stop()
            castSession.endCurrentSession(true)
        }
    }

    /**
     * With no current channel, null is stored, which clears the saved recent channel.
     */
    private fun persistRecentChannel() {
        val channel = mediaManager.currentSession?.statefulChannel
        recentChannelStore.recentChannelId = channel?.channelId
    }

    /**
     * currentPlayer changes first so that the nested preparePlaylist targets the new player. That
     * call takes the old player's playWhenReady, so a playing stream keeps playing after the
     * hand-over. The connector then follows, and the old player is stopped with reset. Passing the
     * same player does nothing.
     */
    private fun switchPlayer(previousPlayer: Player?, newPlayer: Player) {
        if (previousPlayer == newPlayer) return
        currentPlayer = newPlayer

        if (previousPlayer != null) {
            audioUri?.let { preparePlaylist(it, previousPlayer.playWhenReady) }
        }

        mediaSessionConnector.setPlayer(newPlayer)
        previousPlayer?.stop(true)
    }

    /**
     * Ties the service lifecycle and analytics to the notification. An ongoing post promotes the
     * service to the foreground once, opens an analytics session, reports a pending start and
     * rearms the heartbeat.
     */
    private inner class NotificationListener : PlayerNotificationManager.NotificationListener {

        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            if (ongoing && !foregroundActive) {
                // Putting the service in the started state keeps it running independent of bound
                // browser clients until stopSelf is called.
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, StreamService::class.java)
                )
                startForeground(notificationId, notification)
                foregroundActive = true
            }

            if (ongoing && !audioSessionActive) {
                // A new session id is generated each time an audio session opens. It is stored in
                // the companion field that getAnalyticsParameters sends as sessionId.
                stationName = MediaParameters.generateSessionId()
                audioSessionActive = true
            }

            if (ongoing && audioStartPending) {
                analyticsTracker.logEvent("audio_started", getAnalyticsParameters())
                analyticsHelper.logEvent("audio_started")
                audioStartPending = false
            }

            if (ongoing) {
                heartbeatDisposable.dispose()
                // The first tick fires 60 s after posting, then every 60 s. Example: playback
                // paused at 90 s fails the check at the 120 s tick, the stream completes and no
                // heartbeat is sent until the next ongoing post rearms it.
                heartbeatDisposable = Observable.interval(60, 60, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeWhile {
                        currentPlayer.isPlaying || currentPlayer.playbackState == Player.STATE_BUFFERING
                    }
                    .subscribe {
                        analyticsTracker.logEvent("audio_heartbeat", getAnalyticsParameters())
                    }
            }
        }

        /**
         * Any cancellation stops the service. The stop event is logged only for an open session
         * with no pending start, so cancelling during a station change keeps the session open and
         * logs nothing.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            stopForeground(true)
            foregroundActive = false
            stopSelf()

            if (audioSessionActive && !audioStartPending) {
                heartbeatDisposable.dispose()
                analyticsTracker.logEvent("audio_stop", getAnalyticsParameters())
                analyticsHelper.logEvent("audio_stop")
                audioSessionActive = false
            }
        }
    }

    /**
     * Shared by the local and cast players, so both report through the same analytics and
     * notification logic.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlayerError(playbackError: PlaybackException) {
            val error = playbackError as ExoPlaybackException
            // The message names the error type plus the cause's message. It is logged with the
            // type as errorCode and is also shown to the user as a long toast.
            val message = when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> "MEDIA NOT FOUND. TYPE_SOURCE: ${error.sourceException.message}"
                ExoPlaybackException.TYPE_RENDERER -> "TYPE_RENDERER: ${error.rendererException.message}"
                ExoPlaybackException.TYPE_UNEXPECTED -> "TYPE_UNEXPECTED: ${error.unexpectedException.message}"
                ExoPlaybackException.TYPE_REMOTE -> "TYPE_REMOTE: ${error.message}"
                ExoPlaybackException.TYPE_OUT_OF_MEMORY -> "TYPE_OUT_OF_MEMORY: ${error.outOfMemoryError.message}"
                else -> "GENERIC ERROR"
            }

            analyticsTracker.logEvent("audio_error", getAnalyticsParameters(
                errorCode = error.type,
                errorMessage = message
            ))
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Timber.d("StreamService state is: $playbackState. isForegroundService: $foregroundActive.")

            // The previous state is read before it is overwritten, because the "audio_play" check
            // below depends on it.
            val prevPlaybackState = this@StreamService.playbackState
            this@StreamService.playbackState = playbackState
            this@StreamService.playWhenReady = playWhenReady

            // The notification shows only for READY or state 6; buffering, idle and ended hide it.
            // "audio_play" is logged on READY with playWhenReady true, unless the previous state
            // was 6.
            if (playbackState == Player.STATE_READY || playbackState == 6) {
                if (playbackState == Player.STATE_READY && playWhenReady && prevPlaybackState != 6) {
                    analyticsTracker.logEvent("audio_play", getAnalyticsParameters())
                }
                notificationManager.show(currentPlayer)
                // The channel is saved each time the player reaches a shown state, so the recent
                // root stays current.
                persistRecentChannel()
            } else {
                notificationManager.hide()
            }
        }
    }

    /**
     * Each callback records the availability on MediaManager first, then moves playback to the
     * matching player.
     */
    private inner class CastSessionListener : SessionAvailabilityListener {
        override fun onCastSessionAvailable() {
            mediaManager.setCastSessionAvailable(true)
            // castPlayer is non-null here because this listener is attached only through
            // `castPlayer?.`.
            switchPlayer(currentPlayer, castPlayer!!)
        }

        override fun onCastSessionUnavailable() {
            mediaManager.setCastSessionAvailable(false)
            switchPlayer(currentPlayer, localPlayer)
        }
    }

    /**
     * Builds one bundle from content parameters and media parameters, both read from the current
     * session. The track argument overrides the session's now-playing track, which is how a
     * track-ended event reports the old track. With no session or NoMedia the bundle is empty. The
     * error fields go only into the media parameters.
     */
    private fun getAnalyticsParameters(
        errorCode : Int? = null,
        errorMessage : String? = null,
        track: Track? = null,
    ) : Bundle {
        val params = Bundle()

        // content metadata
        val nowPlayingContent = mediaManager.currentSession?.statefulMedia
        when (nowPlayingContent) {
            is ChannelMedia -> {
                val currentTrack = track ?: nowPlayingContent.statefulChannel.nowPlaying
                val currentChannel = nowPlayingContent.statefulChannel.channel

                val trackMetadata = ContentParameters(
                    sourceId = currentChannel.stationId,
                    contentId = currentTrack.selectorCode,
                    title = currentTrack.title,
                    artist = currentTrack.artist,
                    releaseYear = currentTrack.releaseYear,
                    channelName = currentChannel.channelName,
                    programTitle = programTitle
                )

                params.putAll(trackMetadata.toBundle())
            }
            is StatefulMedia.OnDemandAudio -> {
                // For episodes, the podcast id is the source, programName is the title and
                // episodeTitle is sent as the program title.
                val episodeMetadata = ContentParameters(
                    sourceId = nowPlayingContent.podcastId,
                    contentId = nowPlayingContent.episodeId,
                    title = nowPlayingContent.programName,
                    artist = null,
                    releaseYear = null,
                    album = null,
                    channelName = null,
                    programTitle = nowPlayingContent.episodeTitle,
                )

                params.putAll(episodeMetadata.toBundle())
            }
            else -> {}
        }

        // media metadata
        val mediaContent = mediaManager.currentSession?.statefulMedia
        when (mediaContent) {
            is ChannelMedia -> {
                val currentTrack = track ?: mediaContent.statefulChannel.nowPlaying
                // Channel video is reported as VIDEO; every other ChannelMedia is reported as
                // AUDIO.
                val mediaType = if (mediaContent is StatefulMedia.ChannelVideo) {
                    MediaParameters.MediaType.VIDEO
                } else {
                    MediaParameters.MediaType.AUDIO
                }

                // sessionId is the id created by the last ongoing notification, and it stays ""
                // until one has been posted.
                val mediaMetadata = MediaParameters(
                    contentId = currentTrack.selectorCode,
                    mediaType = mediaType,
                    sessionId = stationName,
                    isCurrent = playWhenReady,
                    volume = applicationContext.mediaVolume(),
                    networkType = applicationContext.networkType(),
                    errorCode = errorCode,
                    errorMessage = errorMessage
                )

                params.putAll(mediaMetadata.toBundle())
            }
            is StatefulMedia.OnDemandAudio -> {
                val episodeMetadata = MediaParameters(
                    contentId = mediaContent.episodeId,
                    mediaType = MediaParameters.MediaType.PODCAST_EPISODE,
                    sessionId = stationName,
                    isCurrent = playWhenReady,
                    volume = applicationContext.mediaVolume(),
                    networkType = applicationContext.networkType(),
                    errorCode = errorCode,
                    errorMessage = errorMessage
                )

                params.putAll(episodeMetadata.toBundle())
            }
            else -> {}
        }

        return params
    }

    /**
     * A companion field is shared by every instance of the service and lasts as long as the
     * process does.
     */
    companion object {

        private var stationName = ""
    }
}
