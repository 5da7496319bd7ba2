/*
 * Sends SnowplowEvent subtypes to the Snowplow tracker. Each subtype is turned into a matching
 * Snowplow event, and entities are attached before tracking. Every track method gathers the
 * event's parsed contexts, then appends a consent entity read from ConsentReader at the moment of
 * tracking. Page views also put a user context first when one is present. By default the error
 * builder and context converter share the configured tracking-error schema, and parameter
 * conversion goes through the converter.
 */
package be.pellatix.tracking.snowplow

import be.pellatix.tracking.config.TrackingConfig
import sdk.PageViewIdProvider
import sdk.ResponseListener
import consent.ConsentReader
import be.pellatix.tracking.snowplow.event.DeepLinkEvent
import be.pellatix.tracking.snowplow.event.PageViewEvent
import be.pellatix.tracking.snowplow.event.ScreenViewEvent
import be.pellatix.tracking.snowplow.event.SelfDescribingEvent
import be.pellatix.tracking.snowplow.event.SnowplowEvent
import com.snowplowanalytics.snowplow.event.AbstractEvent
import com.snowplowanalytics.snowplow.event.DeepLinkReceived
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.controller.TrackerController

/**
 * Defaults are evaluated in order, so the default converter receives whichever error builder was
 * passed in or built just above it.
 */
class SnowplowEventTracker(
    private val tracker: TrackerController,
    private val snowplowConfig: TrackingConfig.Snowplow,
    private val consentReader: ConsentReader,
    pageViewIdProvider: PageViewIdProvider?,
    responseListener: ResponseListener?,
    private val snowplowErrorBuilder: SnowplowErrorBuilder =  SnowplowErrorBuilder(snowplowConfig.schema.trackingError),
    private val snowplowContextConverter: SnowplowContextConverter = SnowplowContextConverter(snowplowErrorBuilder),
    private val consentEventBuilder: ConsentEventBuilder = ConsentEventBuilder
) {

    // region - Public API's

    fun convertParameters(parameters: Map<String, Any>): String {
        return snowplowContextConverter.toJson(parameters)
    }

    fun track(event: SnowplowEvent) {
        // An event matching none of these four types is not tracked.
        when (event) {
            is ScreenViewEvent -> this.trackScreenView(event)
            is PageViewEvent -> this.trackPageView(event)
            is SelfDescribingEvent -> this.trackSelfDescribing(event)
            is DeepLinkEvent -> this.trackDeepLink(event)
        }
    }

    fun trackDeepLink(event: DeepLinkEvent) {
        // The event's own contexts come first and consent comes last; a context that fails to
        // parse still adds an error entity, so no entry is dropped.
        val context = mutableListOf<SelfDescribingJson>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }

        // With an empty URL, no DeepLinkReceived is built; a self-describing error event with the
        // deep-link message, method and data is sent instead, and both branches get the same
        // entities.
        val deepLink: AbstractEvent = if (event.url.isNotEmpty()) {
            DeepLinkReceived(event.url).referrer(event.referrer)
        } else {
            val error = snowplowErrorBuilder.buildError(
                SnowplowErrorBuilder.ErrorType.DeepLinkErrorType,
                event.method,
                event.data
            )
            SelfDescribing(error.getSchema(), error.getMessage())
        }
        deepLink.entities(context)
        tracker.track(deepLink)
    }

    fun trackScreenView(event: ScreenViewEvent) {
        val context = mutableListOf<SelfDescribingJson>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        val screenView = ScreenView(event.name)
        screenView.type(event.type)
        screenView.entities(context)
        tracker.track(screenView)
    }

    fun trackPageView(event: PageViewEvent) {
        // takeIf turns an empty user context into null, so the userContext entity is added only
        // when it has data; e.g. an empty map leaves just the event contexts plus consent.
        val userContextData = event.userContext.takeIf { it.isNotEmpty() }
        val context = mutableListOf<SelfDescribingJson>().apply {
            userContextData?.let { add(SelfDescribingJson(snowplowConfig.schema.userContext, it)) }
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        // Page views are sent as Structured events built from category and action; label, property
        // and value are copied over from the event.
        val pageView = Structured(event.category, event.action).apply {
            label(event.label)
            property(event.property)
            value(event.value)
            entities(context)
        }
        tracker.track(pageView)
    }

    fun trackSelfDescribing(event: SelfDescribingEvent) {
        // The payload becomes the event data under the event's own schema, not the error schema.
        val selfDescribing = event.payload
        val context = mutableListOf<SelfDescribingJson>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        val selfDescribingEvent = SelfDescribing(event.schema, selfDescribing).apply {
            entities(context)
        }
        tracker.track(selfDescribingEvent)
    }

    // endregion

}
