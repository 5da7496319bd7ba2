/*
 * Runs a Media3 library service whose single MediaLibrarySession is built in onCreate from
 * collaborators taken off the PinchPlayer singleton. PlayerManager owns the players, and the
 * lambda handed to it assigns the player it receives to session.player, so the session forwards to
 * whichever player the manager supplies. The inner callback answers controller requests for
 * browsing, item resolution and playback resumption through MediaLibrary on a main-thread
 * coroutine scope, after CallerValidator has accepted the caller. Teardown through onDestroy or
 * onTaskRemoved stores a resumption snapshot on the first pass, then releases the session and the
 * manager.
 */
package nl.selsaren.pinchplayer3.service

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ConnectionResult
import androidx.media3.session.MediaSessionService
import app.observer.MediaResumptionObserver
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.guava.future
import media.resumption.CallerValidator
import media.resumption.MediaLibrary
import media.resumption.MediaResumptionStore
import playback.PlaybackFailure
import playback.session.PinchPlayer
import playback.session.PlayerManager
import playback.session.PlayerStates

@UnstableApi
@SuppressLint("UnsafeOptInUsageError")
class MediaService : MediaLibraryService() {
    /**
     * Set by releaseSession; release checks it so the resumption snapshot is stored only on the
     * first teardown, since onTaskRemoved followed by onDestroy reaches release twice.
     */
    private var released = false

    private lateinit var playerManager: PlayerManager
    private lateinit var session: MediaLibrarySession
    private lateinit var mediaDataSource: MediaLibrary
    private lateinit var packageValidator: CallerValidator
    private lateinit var playerStates: PlayerStates
    private lateinit var mediaResumptionStore: MediaResumptionStore
    private lateinit var mediaResumptionObserver: MediaResumptionObserver
    private lateinit var dataSourceFactory: MediaSource.Factory

    /**
     * Backs every future returned to Media3 below; SupervisorJob keeps one failing request from
     * cancelling the others running in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        playerManager = PinchPlayer.instance.run {
            this@MediaService.mediaDataSource = this.mediaDataSource
            this@MediaService.packageValidator = this.packageValidator
            playerStates = this.statesReadWrite
            this@MediaService.mediaResumptionStore = this.mediaResumptionStore
            this@MediaService.mediaResumptionObserver = this.mediaResumptionObserver
            // The factory is nullable on PinchPlayer, so this field is assigned only when one
            // exists, while PlayerManager receives the nullable value as it is.
            this.mediaSourceFactory?.let { dataSourceFactory = it }

            val manager =
                PlayerManager(
                    this@MediaService,
                    this.scope,
                    this.seekConfig,
                    this.statesReadWrite,
                    this.mediaDataSource,
                    this.mediaSourceFactory,
                ) {
                    // session is assigned just below, so this lambda must not run inside the
                    // PlayerManager constructor, or it would read the uninitialised lateinit
                    // session.
                    session.player = it
                }
            // The session starts on the manager's activePlayerFacade and uses the package name as
            // its id.
            session =
                MediaLibrarySession.Builder(
                    this@MediaService,
                    manager.activePlayerFacade,
                    MediaLibrarySessionCallback(),
                ).setId(packageName)
                    .setSessionActivity(this.notificationConfig.createSessionActivity())
                    .setBitmapLoader(this.bitmapLoaderConfig.createBitmapLoader())
                    .build()
            // The run block returns the manager, which becomes playerManager; that field stays
            // unset until the whole block has finished.
            manager
        }
        // Without this listener, a refused foreground start would never reach playerStates.
        setListener(PlayerStatesListener())
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession {
        return session
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        release()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(TAG, "onTaskRemoved")
        super.onTaskRemoved(rootIntent)
        // After stopSelf, onDestroy calls release again; the released flag keeps that second pass
        // from storing another snapshot.
        release()
        stopSelf()
    }

    private fun releaseSession() {
        Log.d(TAG, "Releasing session")
        session.release()
        playerManager.release()
        released = true
    }

    private fun stopResumptionObserver() {
        mediaResumptionObserver.storeSnapshot()
    }

    private fun release() {
        if (!released) {
            stopResumptionObserver()
        }
        releaseSession()
    }

    private inner class PlayerStatesListener : MediaSessionService.Listener {

        override fun onForegroundServiceStartNotAllowedException() {
            super.onForegroundServiceStartNotAllowedException()
            // Surfaces the refused foreground start to the app as a playback error event.
            playerStates.setErrorEvent(PlaybackFailure.ForegroundServiceNotAllowed)
        }
    }

    private inner class MediaLibrarySessionCallback : MediaLibrarySession.Callback {
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: MediaLibraryService.LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            Log.d(TAG, "onGetLibraryRoot hints ${browser.connectionHints} params $params")
            // A missing root item is reported to the browser as RESULT_ERROR_NOT_SUPPORTED, not as
            // an empty root.
            val root =
                mediaDataSource.getRootItem()
                    ?.let { result ->
                        LibraryResult.ofItem(
                            result,
                            params,
                        )
                    }
                    ?: LibraryResult.ofError(LibraryResult.RESULT_ERROR_NOT_SUPPORTED)
            return Futures.immediateFuture(root)
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: MediaLibraryService.LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            Log.d(TAG, "onGetChildren parentId :$parentId params $params")
            // The library lookup runs on the main dispatcher, and the future completes when it
            // returns or fails if it throws.
            return scope.future {
                LibraryResult.ofItemList(mediaDataSource.getChildren(parentId, page, pageSize), params)
            }
        }

        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> {
            Log.d(
                TAG,
                "onAddMediaItems: ${controller.packageName} mediaItems ${mediaItems.size}",
            )

            val mediaLibrary = PinchPlayer.instance.mediaDataSource
            // A search query on any single item switches the whole batch to the per-item path
            // below.
            val hasSearchQuery = mediaItems.any { it.requestMetadata.searchQuery != null }

            return scope.future {
                if (!hasSearchQuery) {
                    // The id-only path returns getItems' result directly, with no fallback to the
                    // requested items.
                    mediaLibrary.getItems(mediaItems.map { it.mediaId }).toMutableList()
                } else {
                    // Items that cannot be resolved are kept as they were requested
                    mediaItems.map { mediaItem ->
                        mediaItem.requestMetadata.searchQuery?.let {
                            // For two items, one with query "q" and one without, the first becomes
                            // the search result for "q" or stays as requested, and the second
                            // becomes getItem(mediaId) or stays as requested.
                            mediaLibrary.search(it) ?: mediaItem
                        } ?: mediaLibrary.getItem(mediaItem.mediaId) ?: mediaItem
                    }.toMutableList()
                }
            }
        }

        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            Log.d(TAG, "onPlaybackResumption: ${controller.packageName}")
            return scope.future {
                val mediaToResume = mediaResumptionStore.getMediaToResume()
                // A null resolution throws, so the returned future fails instead of completing
                // with no items.
                mediaDataSource.resolveResumption(mediaToResume) ?: throw IllegalArgumentException("Result shouldn't be null when supporting media resumption")
            }
        }

        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ConnectionResult {
            // Callers that CallerValidator refuses are rejected before the default connection
            // handling runs.
            if (!packageValidator.isAllowed(controller.packageName, controller.uid)) {
                return ConnectionResult.reject()
            }
            return super.onConnect(session, controller)
        }
    }

    companion object {
        private const val TAG = "MediaService"
    }
}
