/*
 * A ConstraintLayout wraps a Koin-injected ExoPlayer, builds HLS sources (optionally wrapped in
 * IMA ads) and turns player callbacks, scrubbing, ad events and timers into PlayerState and
 * VideoEvent callbacks. A styled attribute picks DETAIL or LIVE_STREAM at inflation; that choice
 * fixes the inner layout, the control bindings and which lifecycle hooks do any work. Callers set
 * listeners, call setLifecycle, then playItem or playVideo. Ready and ended states from the
 * Player.Listener drive onPlaybackStarted and onPlaybackEnded, which start or stop the progress
 * timer (DETAIL) and the heartbeat (LIVE_STREAM). Full screen moves this view between its portrait
 * parent and the root view.
 */
package nl.teltetro.ui.player_view

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import be.joefm.app.R
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import app.di.Names.Video
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.sign
import analytics.VideoEventParams
import analytics.VolumeObserver
import nl.teltetro.data.timeline.VideoItem
import app.ui.layout.OrientationChangeListener
import player.ActivityInfoCallback
import nl.teltetro.ui.player_view.VideoEvent.*
import kotlinx.coroutines.rx2.asObservable
import player.PlayerState
import org.koin.core.component.get
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Owns one set of listeners and timers around the shared player. The view must be attached once
 * before full screen works, because both containers are captured in onAttachedToWindow.
 */
class QVideoPlayerView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), DefaultLifecycleObserver, KoinComponent {
    /**
     * Read back by ordinal from the styled attribute, so DETAIL must stay 0 and LIVE_STREAM 1;
     * reordering would swap what existing layouts get.
     */
    private enum class ViewType {
        DETAIL, LIVE_STREAM
    }

    /**
     * Shared player under the Video qualifier; releasePlayer releases it in onDestroy, so this
     * view cannot play again afterwards.
     */
    private val player by inject<SimpleExoPlayer>(named(Video))

    /**
     * Feeds both the HLS content source and the ad media factory in loadVideo.
     */
    private val dataSourceFactory by inject<DataSource.Factory>()

    /**
     * Enabled and disabled by view type: DETAIL from onCreate to onDestroy, LIVE_STREAM from
     * onResume to onPause.
     */
    private val orientationListener by lazy {
        object : OrientationChangeListener(context) {
            override fun onRotationChanged(orientation: Int) {
                // Drops any rotation within one second of entering full screen, so the rotation
                // caused by the landscape request is not handled as a user turn. Entered at 10_000
                // ms, event at 10_800: 11_000 > 10_800, ignored. exitFullScreen sets the timestamp
                // to 0, so this check never blocks after an exit.
                if (fullScreenTimestamp + TimeUnit.SECONDS.toMillis(1) > System.currentTimeMillis()) return

                when {
                    // DETAIL needs playback or an ad in progress; LIVE_STREAM needs the callback
                    // to answer true, and a null callback gives null, which is not true, so no
                    // entry.
                    orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullScreen -> {
                        when (viewType) {
                            ViewType.DETAIL -> {
                                if (isPlayingNow) {
                                    enterFullScreen()
                                }
                            }
                            ViewType.LIVE_STREAM -> {
                                if (activityInfoCallback?.canEnterFullScreen() == true) {
                                    enterFullScreen()
                                }
                            }
                        }
                    }
                    // Portrait exits full screen for both view types, with no playing check.
                    orientation == Configuration.ORIENTATION_PORTRAIT && isFullScreen -> exitFullScreen()
                }
            }
        }
    }

    /**
     * Created on first use in init, where it is added to the player; releasePlayer removes it.
     */
    private val videoPlayerListener by lazy {
        object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // The state goes out even with no item or URL set, since only dispatchPlayerEvent
                // applies that filter.
                dispatchPlayerState(PlayerState.ERROR)
                // VolumeChanged stops until resumePlayback registers the observer again.
                settingsContentObserver.unregister()
                dispatchPlayerEvent(Error(error))
            }

            // playback states: 2 = buffering, 3 = ready, 4 = ended
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    2 -> dispatchPlayerState(PlayerState.LOADING)
                    // onPlaybackStarted runs before PLAYING is dispatched, so Started/Play or
                    // Resume events reach the event listener ahead of the state.
                    3 -> if (playWhenReady) {
                        setKeepScreenOn(true)
                        onPlaybackStarted()
                        dispatchPlayerState(PlayerState.PLAYING)
                    } else {
                        dispatchPlayerState(PlayerState.PAUSED)
                        // Pause is reported only while player.currentPosition is below the duration.
                        if (player.currentPosition < player.duration) {
                            dispatchPlayerEvent(Pause)
                        }
                    }
                    4 -> {
                        // Ended reaches listeners after onPlaybackEnded has shown the replay
                        // controls and cleared the progress milestones.
                        setKeepScreenOn(false)
                        onPlaybackEnded()
                        dispatchPlayerState(PlayerState.ENDED)
                        dispatchPlayerEvent(Ended)
                    }
                }
            }
        }
    }

    /**
     * The subscription is made once, on the first register or unregister call. Worked case:
     * current volume 5, flow emits 5 then 7; startWith gives 5, 5, 7; distinct gives 5, 7; skip(1)
     * leaves 7, one event.
     */
    private val settingsContentObserver by lazy {
        // VolumeChanged fires only when the observed value actually changes. The observer is registered
        // by resumePlayback and unregistered on error, reset and release.
        get<VolumeObserver>().also { observer ->
            observer.volumeFlow.asObservable().startWith(observer.currentVolume).distinctUntilChanged().skip(1)
                .subscribe { dispatchPlayerEvent(VolumeChanged) }
        }
    }

    /**
     * True during an ad even when playWhenReady is false; the orientation listener and the
     * heartbeat both use it.
     */
    private val isPlayingNow
        get() = player.playWhenReady || player.isPlayingAd

    var isFullScreen = false
        private set
    /**
     * Root view captured on first attach; full screen re-parents this view into it.
     */
    private lateinit var fullScreenContainer: ViewGroup
    /**
     * Parent at first attach unless setPortraitContainer replaced it; portraitIndex puts the view
     * back at the same child position.
     */
    private lateinit var portraitContainer: ViewGroup
    private var portraitIndex = 0
    private var activityInfoCallback: ActivityInfoCallback? = null
    private var playerStateListener: ((PlayerState) -> Unit)? = null
    private var playerEventListener: ((VideoEvent) -> Unit)? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Only read by the orientation listener's one-second guard.
     */
    private var fullScreenTimestamp: Long = 0L
    /**
     * Cleared by playItem for a new item and by resetDetail, so the next start sends Started and
     * Play again.
     */
    private var startEventSent = false
    /**
     * Highest Viewed percentage already sent; cleared on a new item, a new URL or resetProgress.
     */
    private var lastReportedPercent = 0
    /**
     * loadVideo compares against this to choose between building a new source and resuming;
     * resetDetail nulls it so the same URL is prepared again.
     */
    private var currentUrl: String? = null
    private var openItemListener: ((Int) -> Unit)? = null
    private var adsLoader: ImaAdsLoader? = null
    private lateinit var viewType: ViewType
    private val exoPlayerView: PlayerView
    private var relatedVideosView: QVideoPlayerRelatedVideosView? = null

    /**
     * Starts disposed, so the first dispose is a no-op and resetDetail sends no Stop until a
     * heartbeat has run.
     */
    private var heartbeatDisposable: Disposable = Disposables.disposed()

    var currentItem: VideoItem? = null
        private set
    /**
     * Changes only in playItem when the item id differs; playVideo leaves it as it was.
     */
    var currentSessionId: String = ""
        private set
    val currentPosition: Long
        get() = player.currentPosition
    /** loadVideo and onStart set playWhenReady themselves, so every item starts without a tap. */
    fun isAutoplay() = true
    private var progressDisposable: Disposable = Disposables.disposed()

    private fun dispatchPlayerEvent(playerEvent: VideoEvent) {
        // Events are dropped until playItem or playVideo sets an item or URL. resetDetail clears
        // only the URL, so after an item has played its events still pass.
        if (currentItem == null && currentUrl.isNullOrEmpty()) return
        playerEventListener?.invoke(playerEvent)
    }

    private fun dispatchPlayerState(playerState: PlayerState) {
        playerStateListener?.invoke(playerState)
    }

    init {
        // The outer layout goes in first because it holds videoPlayerContainer, which receives the
        // type-specific layout below.
        inflate(context, R.layout.video_player_layout, this)

        val a = context.theme.obtainStyledAttributes(attributeSet, R.styleable.VideoPlayerView, defStyleAttr, 0)
        // Any stored value other than 0 or 1 makes the values() lookup throw; with no attribute
        // set, LIVE_STREAM is used.
        val viewType = a.getInt(0, ViewType.LIVE_STREAM.ordinal)
        this.viewType = ViewType.values()[viewType]
        a.recycle()

        setBackgroundColor(Color.BLACK)

        val layout = when (this.viewType) {
            ViewType.DETAIL -> R.layout.detail_video_player
            ViewType.LIVE_STREAM -> R.layout.live_video_player
        }
        inflate(context, layout, findViewById<FrameLayout>(R.id.videoPlayerContainer))
        exoPlayerView = findViewById(R.id.exoPlayerView)
        // May be null; every related-videos call uses ?. so a layout without it still works.
        relatedVideosView = findViewById(R.id.relatedVideosView)

        player.addListener(videoPlayerListener)
        exoPlayerView.setPlayer(player)

        // Must run after exoPlayerView is found, since the time bar lives inside it; a layout
        // without exo_progress simply gets no scrub events.
        setupProgressListener()

        when (this.viewType) {
            ViewType.DETAIL -> bindDetailControls()
            ViewType.LIVE_STREAM -> bindLiveControls()
        }
    }

    /**
     * These lookups are not null-checked, so the detail layout must contain replayButton,
     * fullScreenButton and closeButton.
     */
    private fun bindDetailControls() {
        exoPlayerView.findViewById<View>(R.id.replayButton).setOnClickListener {
            relatedVideosView?.stopProgress()
            // Seeking to 0 with playWhenReady set leads to a ready state, where onPlaybackStarted
            // hides the replay button again.
            player.seekTo(0)
            player.playWhenReady = true
        }

        exoPlayerView.findViewById<View>(R.id.fullScreenButton).setOnClickListener {
            if (isFullScreen) {
                exitFullScreen()
            } else {
                enterFullScreen()
            }
        }

        // Behaves exactly like fullScreenButton: both toggle.
        exoPlayerView.findViewById<View>(R.id.closeButton).setOnClickListener {
            if (isFullScreen) {
                exitFullScreen()
            } else {
                enterFullScreen()
            }
        }

        relatedVideosView?.setOpenVideoIdListener { video ->
            openItemListener?.invoke(video)
        }
    }

    private fun bindLiveControls() {
        // Hide-on-touch off and a 0 ms timeout keep the live controller on screen;
        // onPlaybackStarted keeps hide-on-touch off for LIVE_STREAM.
        exoPlayerView.setControllerHideOnTouch(false)
        exoPlayerView.setControllerShowTimeoutMs(0)
        exoPlayerView.showController()
        val fullScreenBtn = exoPlayerView.findViewById<ImageView>(R.id.fullScreenButton)

        fullScreenBtn.setOnClickListener {
            if (isFullScreen) {
                // The icon is swapped before the move, so it shows the action the next tap will
                // take.
                fullScreenBtn.setImageResource(R.drawable.icon_fullscreen)
                exitFullScreen()
            } else {
                fullScreenBtn.setImageResource(R.drawable.icon_fullscreen_cancel)
                enterFullScreen()
            }
        }
    }

    private fun setupProgressListener() {
        exoPlayerView.findViewById<DefaultTimeBar>(R.id.exo_progress)?.addListener(object : TimeBar.OnScrubListener {
            private var scrubStart = 0L
            private var scrubPosition = 0L

            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                // scrubStart is the player position and scrubPosition is where the touch began;
                // direction compares the stop with scrubPosition, distance compares it with
                // scrubStart.
                scrubStart = player.currentPosition
                scrubPosition = position
                dispatchPlayerEvent(Seeking)
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) { }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                // Worked case: player at 30_000 ms, scrub begins there and stops at 75_500; sign
                // is 1, distance 45_500 ms gives 45 s, oldTime 30, so SeekedForward(30, 45). A
                // stop at the start point gives sign 0 and only Seeking was sent.
                val timeFromStart = TimeUnit.MILLISECONDS.toSeconds(Math.abs(position - scrubStart)).toInt()
                val oldTime = TimeUnit.MILLISECONDS.toSeconds(scrubStart).toInt()
                when ((position - scrubPosition).sign) {
                    1 -> dispatchPlayerEvent(SeekedForward(oldTime, timeFromStart))
                    -1 -> dispatchPlayerEvent(SeekedBackward(oldTime, timeFromStart))
                }
            }
        })
    }

    /**
     * Disposes any earlier timer so one is ever running. Ticks come at once and then each second
     * on the main thread; ticks while paused or during an ad are filtered out.
     */
    private fun startProgressTimer() {
        progressDisposable.dispose()
        progressDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .filter { player.playWhenReady && !player.isPlayingAd }
            .subscribeBy {
                val position = player.currentPosition
                val duration = player.duration
                // An unknown duration, which ExoPlayer reports as a negative constant, fails this
                // check, so nothing is reported until it is known.
                if (position < duration) {
                    // Rounds down to a multiple of 10: 47 TimeBar of 120 TimeBar gives 0.39 × 10 = 3.9,
                    // truncated to 3, so 30. Since position stays below duration, 100 is never
                    // reported here.
                    val percent = ((position.toFloat() / duration) * 10).toInt() * 10
                    // Milestones only rise: after 50 has been sent, seeking back to 20% sends
                    // nothing, and each milestone goes out once per item or URL.
                    if (percent > lastReportedPercent) {
                        lastReportedPercent = percent
                        dispatchPlayerEvent(Viewed(percent))
                    }
                }
            }
    }

    private fun resetProgress() {
        lastReportedPercent = 0
        // Stops the timer too; the next onPlaybackStarted in DETAIL starts it again.
        progressDisposable.dispose()
    }

    private fun sendInitialEvents() {
        // The first start of a session sends Start then Play; later starts send Resume, and only
        // when player.currentPosition is past 0.
        if (!startEventSent) {
            dispatchPlayerEvent(Started)
            dispatchPlayerEvent(Play)
            startEventSent = true
        } else {
            // A start at position 0 after the first one, such as a replay from the start, sends no
            // event.
            if (player.currentPosition > 0) {
                dispatchPlayerEvent(Resume)
            }
        }
    }

    private fun releasePlayer() {
        // Unregisters first so no VolumeChanged can follow the release; the ads loader, if any, is
        // released after the player.
        settingsContentObserver.unregister()
        player.release()
        with(adsLoader) {
            this?.release()
        }
        player.removeListener(videoPlayerListener)
    }

    private fun enterFullScreen() {
        isFullScreen = true
        // Set before the move and the orientation request so the rotation they cause falls inside
        // the one-second guard.
        fullScreenTimestamp = System.currentTimeMillis()

        (parent as? ViewGroup)?.removeView(this)
        // Throws if the view has never been attached, since fullScreenContainer is still
        // uninitialized then.
        fullScreenContainer.addView(this)

        activityInfoCallback?.onOrientationRequested(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, isFullScreen)
        dispatchPlayerEvent(FullscreenChange)
    }

    /**
     * Public so the back callback and onStop can call it; it needs portraitContainer set and
     * portraitIndex no larger than that container's child count, or addView throws.
     */
    fun exitFullScreen() {
        isFullScreen = false
        fullScreenTimestamp = 0L

        (parent as? ViewGroup)?.removeView(this)
        portraitContainer.addView(this, portraitIndex)

        activityInfoCallback?.onOrientationRequested(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, isFullScreen)
        dispatchPlayerEvent(FullscreenChange)
    }

    fun resumePlayback() {
        player.playWhenReady = true
        // The first call here creates the volume subscription in the lazy block.
        settingsContentObserver.register()
    }

    /**
     * Runs on every ready state with playWhenReady, including resumes after a pause, and undoes
     * the visibility changes made by onPlaybackEnded.
     */
    fun onPlaybackStarted() {
        exoPlayerView.setControllerHideOnTouch(viewType == ViewType.DETAIL)
        exoPlayerView.findViewById<View>(R.id.replayButton)?.let {
            it.visibility = View.INVISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_position)?.let {
            it.visibility = View.VISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_play)?.let {
            it.visibility = View.VISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_pause)?.let {
            it.visibility = View.VISIBLE
        }
        relatedVideosView?.hide()

        when (viewType) {
            ViewType.DETAIL -> {
                startProgressTimer()
            }
            ViewType.LIVE_STREAM -> {
                heartbeatDisposable.dispose()
                // First tick after 60 TimeBar, then every 60 TimeBar. takeWhile ends the stream at the first
                // tick where isPlayingNow is false; the next onPlaybackStarted starts a fresh one,
                // and the dispose above keeps two from running.
                heartbeatDisposable = Observable.interval(60, 60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .takeWhile {
                        isPlayingNow
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this.dispatchPlayerEvent(Heartbeat)
                    }
            }
        }

        // Last, so the timers are already running when Started/Play or Resume go out.
        sendInitialEvents()
    }

    fun onPlaybackEnded() {
        // Shown and pinned so the replay button stays reachable; onPlaybackStarted re-enables
        // hide-on-touch for DETAIL.
        exoPlayerView.showController()
        exoPlayerView.setControllerHideOnTouch(false)
        exoPlayerView.findViewById<View>(R.id.replayButton)?.let {
            it.visibility = View.VISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_position)?.let {
            it.visibility = View.INVISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_play)?.let {
            it.visibility = View.INVISIBLE
        }
        exoPlayerView.findViewById<View>(R.id.exo_pause)?.let {
            it.visibility = View.INVISIBLE
        }
        relatedVideosView?.show()

        resetProgress()
    }

    /**
     * With null or empty streams nothing plays and no state changes except openItemListener.
     * Playing id 7 twice keeps one session and its sent Start; switching to 9 gives a new session
     * and a fresh Start.
     */
    fun playItem(currentItem: VideoItem, openItem: (videoId: Int) -> Unit, adTagUri: Uri?) {
        this.openItemListener = openItem

        currentItem.video.streams?.takeIf {
            it.isNotEmpty()
        }?.let {
            val newVideoId = currentItem.id
            val actualVideoId = this.currentItem?.id

            if (actualVideoId == null || newVideoId != actualVideoId) {
                currentSessionId = VideoEventParams.newSessionId()
                startEventSent = false
                lastReportedPercent = 0
            }

            this.currentItem = currentItem

            // Only the first stream'TimeBar URL is played.
            loadVideo(it.first().url, adTagUri)
            // Also assigns currentItem, matching the assignment above.
            setRelatedVideos(currentItem)
        }
    }

    /**
     * Leaves currentItem and currentSessionId untouched; events pass because the URL becomes
     * non-empty.
     */
    fun playVideo(videoUrl: String, adTagUri: Uri? = null) {
        loadVideo(videoUrl, adTagUri)
    }

    private fun loadVideo(videoUrl: String, adTagUri: Uri?) {
        // Same URL: no re-prepare, playback just resumes from where it was and the volume observer
        // is registered. New URL: the source is rebuilt, seeked to 0 and prepared, and the
        // observer is not registered on this path.
        if (currentUrl != videoUrl) {
            currentUrl = videoUrl
            lastReportedPercent = 0

            var mediaSource: MediaSource =
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUrl))

            if (adTagUri != null) {
                // A new loader is built per loaded URL that has an ad tag; without a tag the
                // earlier loader is left until releasePlayer.
                adsLoader?.release()
                adsLoader = ImaAdsLoader.Builder(context)
                    .setAdEventListener { event -> onAdEvent(event) }
                    .build()
                adsLoader?.setPlayer(player)

                // Ad overlays and the ad view group are taken from exoPlayerView, so the ad UI
                // draws inside this player.
                mediaSource = AdsMediaSource(mediaSource, DataSpec(adTagUri), adTagUri, DefaultMediaSourceFactory(dataSourceFactory), adsLoader!!,
                    object : AdViewProvider {
                        override fun getAdOverlayInfos() = exoPlayerView.getAdOverlayInfos()
                        override fun getAdViewGroup() = exoPlayerView.getAdViewGroup()
                    })
            }
            player.seekTo(0)
            player.prepare(mediaSource)
            player.playWhenReady = true
        } else {
            resumePlayback()
        }
    }

    private fun onAdEvent(event: com.google.ads.interactivemedia.v3.api.AdEvent) {
        // Only the listed types become events; TAPPED toggles the controller instead, and all
        // other types are dropped.
        val videoPlayerEvent = when (event.type) {
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CLICKED -> AdClicked
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.TAPPED -> {
                if (exoPlayerView.isControllerVisible()) exoPlayerView.hideController()
                else exoPlayerView.showController()
                null
            }
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.AD_BREAK_STARTED -> AdBreakStarted
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.AD_BREAK_ENDED -> AdBreakEnded
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED -> AdStarted
            com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.COMPLETED -> AdCompleted
            else -> null
        }

        videoPlayerEvent?.let { dispatchPlayerEvent(it) }
    }

    private fun setRelatedVideos(item: VideoItem) {
        currentItem = item
        // A null related list gives an empty one, and entries that are not VideoItem are skipped.
        val videoItems = item.relatedItems.orEmpty().filterIsInstance<VideoItem>()
        relatedVideosView?.setRelatedVideos(videoItems)
    }

    /**
     * Called by onStop for DETAIL. Stop goes out only while a heartbeat is live, which only
     * LIVE_STREAM playback starts.
     */
    fun resetDetail() {
        currentUrl = null
        player.playWhenReady = false
        settingsContentObserver.unregister()
        startEventSent = false

        if (!heartbeatDisposable.isDisposed) {
            dispatchPlayerEvent(Stop)
        }
        heartbeatDisposable.dispose()
        resetProgress()
    }

    /**
     * For DETAIL, returning to the foreground resumes whatever source was prepared; LIVE_STREAM
     * waits for the caller.
     */
    override fun onStart(owner: LifecycleOwner) {
        when (viewType) {
            ViewType.DETAIL -> {
                resumePlayback()
            }
            ViewType.LIVE_STREAM -> { }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each container is captured only once, so later attaches, including the one into the root
        // view during full screen, keep the first values.
        if (!this::fullScreenContainer.isInitialized) {
            fullScreenContainer = rootView as ViewGroup
        }
        if (!this::portraitContainer.isInitialized) {
            portraitContainer = parent as ViewGroup
            portraitIndex = portraitContainer.indexOfChild(this)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        when (viewType) {
            ViewType.DETAIL -> { }
            ViewType.LIVE_STREAM -> {
                orientationListener.enable()
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        when (viewType) {
            ViewType.DETAIL -> {
                orientationListener.enable()
            }
            ViewType.LIVE_STREAM -> { }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        when (viewType) {
            ViewType.DETAIL -> { }
            ViewType.LIVE_STREAM -> {
                orientationListener.disable()
            }
        }
    }

    /**
     * Full screen is left first, so the view is back in its portrait parent before DETAIL playback
     * is reset.
     */
    override fun onStop(owner: LifecycleOwner) {
        if (isFullScreen) {
            exitFullScreen()
        }
        when (viewType) {
            ViewType.DETAIL -> {
                resetDetail()
            }
            ViewType.LIVE_STREAM -> { }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        when (viewType) {
            ViewType.DETAIL -> {
                orientationListener.disable()
            }
            ViewType.LIVE_STREAM -> { }
        }
        // Stop goes out before the player and its listener are released, while events can still be
        // dispatched.
        dispatchPlayerEvent(Stop)
        releasePlayer()
    }

    fun setGetActivityInfoCallback(callback: ActivityInfoCallback?) {
        activityInfoCallback = callback
    }

    /**
     * The old owner stops delivering events. Lifecycle replays missed events on addObserver, so
     * attaching to a started owner runs onCreate and onStart at once, which for DETAIL enables
     * rotation and resumes playback. Null only detaches and stores nothing.
     */
    fun setLifecycle(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner ?: return

        lifecycleOwner.lifecycle.addObserver(this)
        this.lifecycleOwner = lifecycleOwner
    }

    fun setPortraitContainer(container: ViewGroup) {
        this.portraitContainer = container
        // Call after this view is a child of container; otherwise indexOfChild gives -1 and
        // addView then appends at the end.
        portraitIndex = portraitContainer.indexOfChild(this)
    }

    fun setPlayerEventListener(listener: (VideoEvent) -> Unit) {
        playerEventListener = listener
    }

    fun setPlayerStateListener(listener: (PlayerState) -> Unit) {
        playerStateListener = listener
    }

    /**
     * Created disabled; the caller must enable it, and when enabled it always exits full screen.
     */
    class BackPressedCallback(private val videoView: QVideoPlayerView) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            videoView.exitFullScreen()
        }
    }
}
