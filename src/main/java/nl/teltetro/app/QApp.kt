/*
 * Sets up process-wide services in a fixed order when the app process starts: Firebase, the RxJava
 * main-thread scheduler and global error handler, the security provider and notification channels,
 * then the Koin container. Once the container is running, it resolves a set of objects so they
 * start now and adds three observers to the process lifecycle. Finally it registers cast state
 * callbacks for the activities. Every step that resolves something from Koin has to run after
 * startKoin, which is why those steps sit inside its let block.
 */
package nl.teltetro.app

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import app.di.AppModules
import app.di.module
import app.di.adswizzModule
import app.di.audioClipModule
import app.di.consentModule
import app.di.channelsModule
import app.di.foregroundModule
import app.di.clipPagerModule
import app.di.TalveRelModule
import app.di.MainModule
import app.di.OmnyStudioModule
import app.di.swimlaneModule
import app.di.playerModule
import app.di.videoModule
import app.di.libraryModule
import app.di.commentsModule
import app.di.DatabaseModule
import consent.ConsentHandler
import app.foreground.ForegroundLifecycleObserver
import app.lifecycle.AppStartObserver
import app.player.CastStateCallbacks
import app.events3.EventListener
import analytics.StreamServiceTrackingManager
import tabbar.TabBarAutoRefresher
import oidc.PipOidc
import logging.AppLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.context.startKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.android.ext.android.get
import org.koin.core.logger.Level
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import nl.teltetro.analytics.omnystudio.OmnyStudioTracker
import nl.teltetro.notifications.QMessagingService
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import java.io.IOException

class QApp : Application() {

    fun prepareStartup() {
        // As Firebase's init provider does, from the google-services values; a no-op once it has run.
        FirebaseApp.initializeApp(this)
    }

    fun prepareLaunch() {

    }

    /**
     * Replaces the default main-thread scheduler with one that posts asynchronous messages to the
     * main looper, so its work is not held back by synchronization barriers. The handler is read
     * only when the main-thread scheduler is first initialised, so this must run before any code
     * touches AndroidSchedulers.mainThread().
     */
    fun installRxScheduler() {
        val mainScheduler: Scheduler =
            AndroidSchedulers.from(
                Looper.getMainLooper(),
                true
            )

        RxAndroidPlugins.setInitMainThreadSchedulerHandler { mainScheduler }
    }


    fun initMessaging() {
        QMessagingService.createNotificationChannels(this)
    }

    /**
     * RxJava sends this handler the errors it cannot deliver to a subscriber, such as one raised
     * after disposal. With no handler set, those errors go to the thread's uncaught exception
     * handler.
     */
    fun installErrorHandler() {
        RxJavaPlugins.setErrorHandler { throwable ->
            ErrorHandler.handleError(throwable)
        }
    }

    /**
     * Updates the platform security provider through Google Play services, and the call blocks
     * until it finishes. A repairable Play services problem shows the user a system notification,
     * while missing Play services is only logged and start-up carries on.
     */
    fun installSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            GoogleApiAvailability.getInstance()
                .showErrorNotification(this, e.getConnectionStatusCode())
        } catch (e: GooglePlayServicesNotAvailableException) {
            AppLogger.logger.log("Socket might or might not work...")
        }
    }

    override fun onCreate() {
        super.onCreate()
        
        prepareStartup()

        prepareLaunch()

        installRxScheduler()

        installErrorHandler()

        // Install the latest security provider
        installSecurityProvider()

        // Initialise push messaging in the app
        initMessaging()

        // startKoin sets up the global container and returns the KoinApplication used in the let
        // block. Adding DatabaseModule to the list appends it as the last module, and Level.NONE
        // turns off Koin's own logging.
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@QApp)
            modules(
                listOf(
                    AppModules.coreModule,
                    AppModules.playerModule,
                    AppModules.servicesModule,
                    AppModules.playbackModule,
                    AppModules.analyticsModule,
                    AppModules.radioModule,
                    AppModules.storageModule,
                    module,
                    playerModule,
                    AppModules.apiUrlModule,
                    AppModules.networkModule,
                    AppModules.authModule,
                    AppModules.syncModule,
                    AppModules.loggingModule,
                    AppModules.sessionModule,
                    AppModules.prefsModule,
                    AppModules.imageModule,
                    OmnyStudioModule,
                    clipPagerModule,
                    channelsModule,
                    MainModule,
                    AppModules.adsModule,
                    AppModules.navigationModule,
                    swimlaneModule,
                    AppModules.scopeModule,
                    commentsModule,
                    libraryModule,
                    videoModule,
                    audioClipModule,
                    TalveRelModule,
                    foregroundModule,
                    adswizzModule,
                    consentModule
                ) + DatabaseModule
            )
        }.let { koinApplication ->
            val consentHandler =
                koinApplication.koin.get<ConsentHandler>()
            consentHandler.initialize()

            val eventListener =
                koinApplication.koin.get<EventListener>()
            eventListener.start()

            // The base URL comes from the radio.oidc.url system property when it is set, else from
            // the built-in default.
            PipOidc.init {
                clientId = "YOUR_OIDC_CLIENT_ID"
                baseUrl = System.getProperty("radio.oidc.url", "https://login2.brand.example")
            }

            val refresher =
                koinApplication.koin.get<TabBarAutoRefresher>()
            // Process lifecycle observers receive app-wide events: ON_START when the first
            // activity starts, and ON_STOP after a short delay once the last one stops.
            ProcessLifecycleOwner.get().lifecycle.addObserver(refresher)

            val lifecycle =
                koinApplication.koin.get<AppStartObserver>()
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycle)

            // Resolved only so that the container builds these two trackers now; the returned
            // instances are not kept here.
            koinApplication.koin.get<OmnyStudioTracker>()

            koinApplication.koin.get<StreamServiceTrackingManager>()

            val foregroundLifecycleObserver =
                koinApplication.koin.get<ForegroundLifecycleObserver>()

            ProcessLifecycleOwner.get().lifecycle
                .addObserver(foregroundLifecycleObserver)

            // Uses Koin's get extension for Android components, which reads the global context, so
            // it must come after startKoin.
            registerLifecycleCallbacks()
        }
    }

    fun registerLifecycleCallbacks() {
        get<CastStateCallbacks>()
            .run {
                // Inside run, this is the CastStateCallbacks instance, registered on the
                // Application for every activity.
                registerActivityLifecycleCallbacks(this)
            }
    }

    /**
     * Sorts errors coming from the Rx handler: some are only logged, some are passed to the
     * thread's handler and the rest are recorded in Crashlytics.
     */
    private object ErrorHandler {

        fun handleError(throwable : Throwable) {
            var error: Throwable? = throwable
            // Undeliverable errors are unwrapped to their cause
           if (error is UndeliverableException)
                error = throwable.cause

           // If an UndeliverableException had no cause, error is null here; it is logged as null
           // and, since it matches no check below, nothing else happens.
           AppLogger.logger.error(error, "Error handled by global handler" )

            // Network and interruption errors are not reported
            if (error is IOException)
                return

            if (error is InterruptedException)
                return

            // If the current thread has no uncaught exception handler, the ?. call skips it and
            // the error stays only logged.
            if (error is NullPointerException || error is IllegalArgumentException) {
                // Pass the error on to the thread's uncaught exception handler
                Thread.currentThread().let { thread ->
                    thread.uncaughtExceptionHandler?.uncaughtException(thread, error)
                }
                return
            }

            // Takes the same path as the two types above.
            if (error is IllegalStateException) {
                Thread.currentThread().let { thread ->
                    thread.uncaughtExceptionHandler?.uncaughtException(thread, error)
                }
                return
            }

            // Everything else ends up in the Crash Reporter
            if (error != null) {
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }
    }
}
