/*
 * Builds the single process-wide PinchPlayer from the settings collected on its Builder. build()
 * refuses a second player, requires a context and a data source, and fills in a default caller
 * validator and notification config. It then creates one main-thread supervisor scope shared by
 * the states, the browser holder, the observers and the resumption observer. The one
 * MediaBrowserHolder is handed to the controller adapter, the state observer and a process
 * lifecycle observer, so they all reach the session through the same browser. The finished player
 * is stored in the companion's instance.
 */
package playback.session

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.source.MediaSource
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import media.resumption.CallerValidator
import playback.api.MediaDataSource
import media.resumption.MediaResumptionStore
import media.resumption.DefaultMediaResumptionStore
import playback.api.PollConfig
import playback.api.ResumptionDirConfig
import playback.api.SeekConfig
import playback.defaults.DefaultCallerValidator
import playback.defaults.DefaultNotificationConfig
import playback.defaults.NotificationConfig
import playback.defaults.PollConfigDefaults
import playback.defaults.ResumptionDirDefaults
import playback.defaults.SeekConfigDefaults
import app.observer.MediaBrowserLifecycleObserver
import app.observer.MediaResumptionObserver
import app.observer.MediaResumptionObserverImpl
import app.observer.PlayerStateObserver
import app.observer.PlayerStateObserverImpl

/**
 * Entry point for controlling the player
 */
class PinchPlayer private constructor(
    val controller: PlaybackController,
    val states: PlayerStates,
    /** Scope for the player */
    val scope: CoroutineScope,
    val mediaDataSource: MediaDataSource,
    val seekConfig: SeekConfig,
    val bitmapLoaderConfig: PollConfig,
    val statesReadWrite: PlayerStatesImpl,
    val packageValidator: CallerValidator,
    val mediaResumptionStore: MediaResumptionStore,
    val mediaResumptionObserver: MediaResumptionObserver,
    val notificationConfig: NotificationConfig,
    val mediaSourceFactory: MediaSource.Factory?,
    private val observer: PlayerStateObserver,
) {

    /**
     * Builds the player.
     */
    class Builder {

        /** Configuration for the bitmap loader. */
        var bitmapLoaderConfig: PollConfig = PollConfigDefaults.DEFAULT

        /** Configuration passed to the resumption directory watcher. */
        var resumptionObserverFactory: ResumptionDirConfig = ResumptionDirDefaults.DEFAULT

        /**
         * Optional object to validate callers of the media service; a default is created when not set.
         * See documentation on [CallerValidator] for more info.
         */
        var packageValidator: CallerValidator? = null

        /** Optional configuration of Notifications */
        var notificationConfig: NotificationConfig? = null

        /** The factory for producing [MediaSource] */
        var mediaSourceFactory: MediaSource.Factory? = null

        /** The [MediaDataSource] to use to observe and store data */
        var dataSource: MediaDataSource? = null

        /**
         * Configuration for seeking
         */
        var seekConfig: SeekConfig = SeekConfigDefaults.DEFAULT
            /**
             * Readable from outside but assignable only inside the Builder, and no Builder method
             * assigns it, so build() passes SeekConfigDefaults.DEFAULT.
             */
            private set

        /**
         * Null until setContext() is called; build() rejects a null context before any of the !!
         * reads below run.
         */
        private var context: Context? = null

        /**
         * Returns the same Builder so setters can be chained; only the application context is
         * stored, never the component context passed in.
         */
        fun setContext(context: Context): Builder {
            // Only the application context is kept
            this.context = context.applicationContext
            return this
        }

        fun setDataSource(dataSource: MediaDataSource): Builder {
            this.dataSource = dataSource
            return this
        }

        fun setMediaSourceFactory(mediaSourceFactory: MediaSource.Factory): Builder {
            this.mediaSourceFactory = mediaSourceFactory
            return this
        }


        /**
         * Fills only fields still null, so a validator or config set by the caller is kept;
         * build() checks context first, so these !! reads cannot fail here.
         */
        private fun applyDefaults() {
            if (packageValidator == null) {
                packageValidator = DefaultCallerValidator(context!!)
            }
            if (notificationConfig == null) {
                notificationConfig = DefaultNotificationConfig(context!!)
            }
        }

        fun build(): PinchPlayer {
            // Runs before any setting is checked, so a second build() throws IllegalStateException
            // and creates nothing.
            ensureNotBuilt()
            requireNotNull(context) { "Must set context before calling build()" }
            requireNotNull(dataSource) { "Must set dataSource before calling build()" }
            applyDefaults()

            // SupervisorJob keeps one failed child from cancelling the others, and every coroutine
            // here runs on the main thread, including the connection MediaBrowserHolder starts in
            // its init.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            val states = PlayerStatesImpl(scope)
            /**
             * The [MediaBrowserHolder] holds a reference to the [MediaBrowser].
             * It can be shared between the components in the application to communicate with the [MediaSession]
             */
            val browserHolder = MediaBrowserHolder(scope, context!!)
            val notify = MediaControllerAdapter(states, browserHolder)
            val resumptionDir = PlayerPositionPoller(scope, resumptionObserverFactory)
            val observer = PlayerStateObserverImpl(states, resumptionDir, browserHolder)
            val lifecycleObserver = MediaBrowserLifecycleObserver(browserHolder)
            // Registered on the process-wide lifecycle, so this observer gets lifecycle events for
            // the whole app rather than for one screen.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

            // The lambda runs only when the data store first needs its file, which is named from
            // resumptionStore.
            val dataStore = PreferenceDataStoreFactory.create(
                produceFile = { context!!.preferencesDataStoreFile("resumptionStore") }
            )
            val moshi = Moshi.Builder().build()
            val resumptionStore = DefaultMediaResumptionStore(moshi, dataStore)

            val resObserver = MediaResumptionObserverImpl(scope, states, resumptionStore)

            // statesReadWrite gets the same PlayerStatesImpl as states, so writers see the
            // implementation type and readers see the PlayerStates view.
            return PinchPlayer(
                controller = notify,
                states = states,
                scope = scope,
                mediaDataSource = dataSource!!,
                seekConfig = seekConfig,
                bitmapLoaderConfig = bitmapLoaderConfig,
                statesReadWrite = states,
                packageValidator = packageValidator!!,
                mediaResumptionStore = resumptionStore,
                mediaResumptionObserver = resObserver,
                notificationConfig = notificationConfig!!,
                mediaSourceFactory = mediaSourceFactory,
                observer = observer
            ).also {
                // Set only after construction succeeds; from then on instance is readable and any
                // further build() fails in ensureNotBuilt.
                instance = it
            }
        }

    }

    companion object {
        /**
         * Reading this before build() has returned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: PinchPlayer
            private set

        private fun ensureNotBuilt() {
            check(!::instance.isInitialized) { "PlaybackEngine can only be build once!" }
        }

    }

}
