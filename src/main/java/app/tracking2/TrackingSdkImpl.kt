/*
 * A deferred links the SDK's init callback to track. Each event is launched on the handler's IO
 * dispatcher and suspends until initComplete fires, so events sent early are held rather than
 * lost. Every consent emission is pushed to the handler for the whole life of appScope.
 */
package app.tracking2

import android.content.Context
import app.consent2.ConsentRepository
import be.pellatix.tracking.base.model.TrackingConsent
import be.pellatix.tracking.base.model.TrackingResponse
import be.pellatix.tracking.config.Environment
import be.pellatix.tracking.config.InitConfigHandler
import be.pellatix.tracking.config.Platform
import be.pellatix.tracking.snowplow.event.SnowplowEvent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import sdk.ResponseListener
import timber.log.Timber

/**
 * Starts the SDK, which fetches its init config once the app is in the foreground; events wait for
 * that. The user's consents decide whether Snowplow tracks them by name (personalisation vendor)
 * and travel with every event.
 */
class TrackingSdkImpl(
    context: Context,
    remoteConfig: FirebaseRemoteConfig,
    consentRepository: ConsentRepository,
    private val appScope: CoroutineScope,
) : TrackingSdk {

    /**
     * Completed once, by initComplete; later completions have no effect.
     */
    private val initialised = CompletableDeferred<Unit>()

    /**
     * The API key is read from remote config once, at construction, using the key name in API_KEY.
     */
    private val handler = InitConfigHandler(
        context = context,
        platform = Platform(PROFILE_NAME),
        environment = Environment.PRODUCTION,
        apiKey = remoteConfig.getString(API_KEY),
        responseListener = object : ResponseListener {
            override fun initComplete() {
                initialised.complete(Unit)
            }

            override fun onResponse(response: TrackingResponse) {
                // Responses are only logged.
                Timber.d(response.message)
            }
        },
        initialisationOptions = emptyList(),
        scope = appScope,
    )

    init {
        appScope.launch {
            // Collects as long as appScope lives; each new consent set replaces the last on the
            // handler.
            consentRepository.observeConsents().asFlow().collect { consents ->
                handler.setConsent(TrackingConsent(consents.isVendorAccepted3, consents.consentString))
            }
        }
    }

    override fun track(event: SnowplowEvent) {
        // Each event gets its own coroutine, so events held for init are not promised to reach the
        // SDK in call order.
        appScope.launch(handler.dispatchers.io()) {
            initialised.await()
            handler.trackingSDK.track(event)
        }
    }

    private companion object {
        const val PROFILE_NAME = "radio-android"
        /**
         * The remote config key under which the API key is stored, not the key itself.
         */
        const val API_KEY = "TRACKING_SDK_API_KEY"
    }
}
