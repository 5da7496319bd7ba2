/*
 * Builds a Snowplow tracker from a TrackingConfig.Snowplow and wraps it in a SnowplowEventTracker.
 * createTracker assembles the network, tracker, session and optional focal meter configurations,
 * then hands them to Snowplow.createTracker under the config's namespace. The app id gets an
 * anonymous suffix that follows consent. It is set from ConsentReader.isAnonymous at creation,
 * then rewritten by an AppIdConsentListener on the same reader whenever consent changes.
 */
package app.tracking

import android.content.Context
import consent.ConsentReader
import be.pellatix.tracking.base.model.TrackingConsent
import be.pellatix.tracking.config.TrackingConfig
import be.pellatix.tracking.snowplow.SnowplowEventTracker
import appsetid.AppSetIdProvider
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlin.collections.listOfNotNull
import sdk.PageViewIdProvider
import sdk.ResponseListener
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.Configuration
import com.snowplowanalytics.snowplow.configuration.FocalMeterConfiguration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.util.TimeMeasure

class SnowplowTrackerFactory(
    private val consentReader: ConsentReader,
    private val appSetIdProvider: AppSetIdProvider,
) {

    private companion object {
        const val DUMMY_SALT = "SALT_PLACEHOLDER" // SHA hashing salt for tracker
    }

    /**
     * Appends anonymousSuffix only when anonymous; for example, appIdAndroid "app" with suffix
     * "_anon" gives "app_anon" when anonymous and "app" otherwise.
     */
    private fun buildAppId(anonymous: Boolean, config: TrackingConfig.Snowplow): String {
        val suffix = if (anonymous) config.trackerConfiguration.anonymousSuffix else ""
        return "${config.trackerConfiguration.appIdAndroid}$suffix"
    }

    // Lowercase hex of the SHA-256 digest of this string followed by the salt
    fun String.sha256Hex(salt: String): String {
        // The salt goes after the input before hashing, and Kotlin's toByteArray encodes as UTF-8.
        val digest = MessageDigest.getInstance("SHA-256").digest((this + salt).toByteArray())
        var hex = ""
        for (byte in digest) {
            // Each of the 32 digest bytes becomes two hex digits, 64 characters in all; a byte of
            // -1 formats as "ff" and 10 as "0a".
            hex += "%02x".format(byte)
        }
        return hex
    }

    fun createTracker(
        context: Context,
        config: TrackingConfig.Snowplow,
        pageViewIdProvider: PageViewIdProvider?,
        responseListener: ResponseListener?,
    ): SnowplowEventTracker {
        val httpRequest = NetworkConfiguration(config.endpoint, HttpMethod.POST)

        // The initial app id reflects consent at creation time, and later changes arrive through
        // the listener registered below; user anonymisation stays off whatever the consent.
        val trackerBuilder = TrackerConfiguration(buildAppId(consentReader.isAnonymous, config))
            .base64encoding(config.trackerConfiguration.base64Encoding)
            .sessionContext(config.trackerConfiguration.sessionContext)
            .platformContext(config.trackerConfiguration.platformContext)
            .lifecycleAutotracking(config.trackerConfiguration.lifecycleAutotracking)
            .screenViewAutotracking(config.trackerConfiguration.screenViewAutotracking)
            .screenContext(config.trackerConfiguration.screenContext)
            .applicationContext(config.trackerConfiguration.applicationContext)
            .exceptionAutotracking(config.trackerConfiguration.exceptionAutotracking)
            .installAutotracking(config.trackerConfiguration.installAutotracking)
            .userAnonymisation(false)
            .deepLinkContext(config.trackerConfiguration.deepLinkContext)

        // Null when the focal meter block is absent or disabled for Android, and then it is left
        // out of the configurations passed to Snowplow.
        val focalMeterEmitter = config.focalMeterConfiguration
            ?.takeIf { it.focalMeterEnabledAndroid }
            ?.let {
                // SHA-256 hashing of the App Set Id, falling back to the snowplow user id, as the focal meter user id
                FocalMeterConfiguration(it.focalMeterEndpoint) { snowplowUserId ->
                    (appSetIdProvider.appSetId() ?: snowplowUserId).sha256Hex(salt = DUMMY_SALT)
                }
            }

        val sessionController = SessionConfiguration(
            TimeMeasure(config.sessionConfig.foregroundTimeoutMinutes, TimeUnit.MINUTES),
            TimeMeasure(config.sessionConfig.backgroundTimeoutMinutes, TimeUnit.MINUTES),
        )

        val tracker = Snowplow.createTracker(
            context,
            config.namespace,
            httpRequest,
            *listOfNotNull<Configuration>(trackerBuilder, sessionController, focalMeterEmitter).toTypedArray(),
        )

        // Each call registers a new listener, so every tracker this factory creates follows later
        // consent changes.
        consentReader.addListener(AppIdConsentListener(tracker, this, config))

        return SnowplowEventTracker(
            tracker = tracker,
            snowplowConfig = config,
            consentReader = consentReader,
            pageViewIdProvider = pageViewIdProvider,
            responseListener = responseListener,
        )
    }

    private class AppIdConsentListener(
        private val tracker: TrackerController,
        private val factory: SnowplowTrackerFactory,
        private val config: TrackingConfig.Snowplow,
    ) : consent.ConsentListener {
        override fun onConsentChanged(consent: TrackingConsent?) {
            // A null consent, or one whose snowplowAllowed is false, counts as anonymous.
            val anonymous = (consent?.snowplowAllowed ?: false).not()
            tracker.appId = factory.buildAppId(anonymous, config)
        }
    }
}
