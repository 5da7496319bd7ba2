/*
 * Chooses the init config that drives the tracking SDK, then triggers SDK creation and the
 * listener's initComplete once a config is chosen. Construction starts an IO coroutine that may
 * clear the cache. It then either completes at once when SHIPPED is set, or waits for the first
 * process start to fetch the remote config under a timeout and cache any result. The lazy
 * usedInitConfig feeds the lazy trackingSDK, so the config is fixed at the SDK's first access.
 * Consent changes go to the ConsentManager that is also handed to the SDK.
 */
package be.pellatix.tracking.config

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import appsetid.AppSetIdProvider

import be.pellatix.tracking.base.model.TrackingConsent

import consent.ConsentManager

import coroutines.AppDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

import sdk.PageViewIdProvider
import sdk.ResponseListener
import sdk.TrackingSDK

@Suppress("LongParameterList")
internal class InitConfigHandler(
    private val context: Context,
    private val platform: Platform,
    private val environment: Environment,
    private val apiKey: String,
    private val responseListener: ResponseListener? = null,
    private val initialisationOptions: List<InitialisationOption>,
    private val pageViewIdProvider: PageViewIdProvider? = null,
    private val initConfigConnectionManager: InitConfigConnectionManager = InitConfigConnectionManager.Factory.create(
        json,
    ),
    private val initConfigTimeout: Long = DEFAULT_TIMEOUT_MS,
    internal val dispatchers: AppDispatchers = AppDispatchers.DEFAULT,
    internal val scope: CoroutineScope = MainScope(),
    private val initConfigCache: InitConfigCache = InitConfigCache(context, platform, responseListener, json),
    private val featureFlagFactory: FeatureFlags.Factory = FeatureFlags.Factory,
    private val trackingSDKFactory: TrackingSDK.Factory = TrackingSDK.defaultFactory,
    internal val processLifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle,
    private val appSetIdProvider: AppSetIdProvider = AppSetIdProvider(context),
    private val consentManager: ConsentManager = ConsentManager(responseListener),
) {

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 5000L

        /**
         * Set at the end of init, so it refers to the most recently constructed handler; the
         * handler keeps a Context, hence the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        var INSTANCE: InitConfigHandler? = null

        /**
         * Unknown JSON keys are skipped, and invalid values for properties with defaults (such as
         * null for a non-null type) fall back to those defaults instead of failing.
         */
        @OptIn(ExperimentalSerializationApi::class)
        private val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
    }

    private var fetchedInitConfig: InitConfig? = null
    private val shippedInitConfig: InitConfig? by lazy { initConfigCache.readShippedConfig() }
    private val cachedInitConfig: InitConfig? by lazy { initConfigCache.readFromCache() }
    /**
     * Evaluated once. Without SHIPPED, a timed-out fetch with a cache present yields the cached
     * config, and with no cache it yields the shipped one. A fetch that finishes after first
     * access is ignored by this instance.
     */
    private val usedInitConfig: InitConfig? by lazy {
        when {
            initialisationOptions.contains(InitialisationOption.SHIPPED) -> shippedInitConfig
            fetchedInitConfig != null -> fetchedInitConfig
            cachedInitConfig != null -> cachedInitConfig
            else -> shippedInitConfig
        }
    }

    internal val trackingSDK: TrackingSDK by lazy {
        trackingSDKFactory.create(
            context,
            createTrackingConfigs(usedInitConfig),
            pageViewIdProvider = pageViewIdProvider,
            responseListener = responseListener,
            appSetIdProvider = appSetIdProvider,
            consentManager = consentManager,
        )
    }

    init {
        scope.launch(dispatchers.io()) {
            if (initialisationOptions.contains(InitialisationOption.CLEAR_CACHE)) initConfigCache.clearCache()
            // SDK creation (IO) and initComplete (main) run as separate coroutines, so the
            // listener may be called before the SDK exists.
            val onConfigFetched: () -> Unit = {
                scope.launch(dispatchers.io()) { trackingSDK } // init TrackingSDK
                scope.launch(dispatchers.main()) { responseListener?.initComplete() }
            }
            if (initialisationOptions.contains(InitialisationOption.SHIPPED)) {
                onConfigFetched()
            } else {
                registerOnStartApp(onConfigFetched)
            }
        }
        INSTANCE = this
    }

    /**
     * Holds at most one Snowplow entry: only when the flags enable Snowplow and the config has a
     * snowplow section; otherwise the list is empty.
     */
    private fun createTrackingConfigs(initConfig: InitConfig?): List<TrackingConfig> = buildList {
        if (featureFlagFactory.create(initConfig).snowplowEnabled) {
            initConfig?.snowplow?.run { add(TrackingConfig.Snowplow(this)) }
        }
    }

    private suspend fun fetchConfig(onConfigFetched: () -> Unit) {
        // With the default 5000 ms, a slower fetch gives null: nothing is cached,
        // fetchedInitConfig stays null, yet the callback still runs with cached or shipped config.
        val model = withTimeoutOrNull(initConfigTimeout) {
            scope.async(dispatchers.io()) {
                initConfigConnectionManager.fetchConfig(context, platform, environment, apiKey)
            }.await()
        }
        // Assigned before the callback so that the SDK creation it triggers sees the fetched
        // config.
        fetchedInitConfig = model?.initConfig
        model?.let { initConfigCache.putInCache(context, it) }
        onConfigFetched()
    }

    private fun registerOnStartApp(callback: () -> Unit) {
        scope.launch(dispatchers.main()) {
            // Added on the main dispatcher, which lifecycle observers need. If the process is
            // already started, onStart is delivered right away.
            processLifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    // only fetch once
                    processLifecycle.removeObserver(this)

                    scope.launch(dispatchers.io()) {
                        fetchConfig {
                            callback()
                        }
                    }
                }
            })
        }
    }

    fun setConsent(trackingConsent: TrackingConsent) {
        consentManager.update(trackingConsent)
    }
}
