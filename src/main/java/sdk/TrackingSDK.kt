/*
 * Sends each event to every Snowplow tracker in a list, in list order, and with an empty list it
 * does nothing. Creation goes through the Factory interface so it can be replaced. defaultFactory
 * makes one tracker for each Snowplow config, all from one SnowplowTrackerFactory that shares the
 * consent manager and the app set id provider.
 */
package sdk

import android.content.Context
import app.tracking.SnowplowTrackerFactory
import appsetid.AppSetIdProvider
import be.pellatix.tracking.config.TrackingConfig
import be.pellatix.tracking.snowplow.SnowplowEventTracker
import be.pellatix.tracking.snowplow.event.SnowplowEvent
import consent.ConsentManager

/**
 * Holds one tracker per tracking config the init config enabled and hands every event to each.
 */
internal class TrackingSDK(private val trackers: List<SnowplowEventTracker>) {

    fun track(event: SnowplowEvent) {
        trackers.forEach { it.track(event) }
    }

    /**
     * As a fun interface it can be written as a lambda, as defaultFactory is.
     */
    fun interface Factory {
        fun create(
            context: Context,
            configs: List<TrackingConfig>,
            pageViewIdProvider: PageViewIdProvider?,
            responseListener: ResponseListener?,
            appSetIdProvider: AppSetIdProvider,
            consentManager: ConsentManager,
        ): TrackingSDK
    }

    companion object {
        val defaultFactory = Factory { context, configs, pageViewIdProvider, responseListener, appSetIdProvider, consentManager ->
            val factory = SnowplowTrackerFactory(consentManager, appSetIdProvider)
            // Configs that are not Snowplow are skipped. For example, a list of Snowplow, other
            // and Snowplow yields two trackers, in that order.
            TrackingSDK(configs.filterIsInstance<TrackingConfig.Snowplow>().map {
                factory.createTracker(context, it, pageViewIdProvider, responseListener)
            })
        }
    }
}
