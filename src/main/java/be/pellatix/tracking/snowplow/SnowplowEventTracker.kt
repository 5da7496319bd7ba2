package be.pellatix.tracking.snowplow

import be.pellatix.tracking.config.TrackingConfig
import v8.PageViewIdProvider
import v8.ResponseListener
import b9.ConsentReader
import d9.DeepLinkEvent
import d9.PageViewEvent
import d9.ScreenViewEvent
import d9.SelfDescribingEvent
import d9.SnowplowEvent
import pk.a_2
import pk.e_2
import pk.j_2
import pk.l_2
import pk.m_2
import sk.b_2

class SnowplowEventTracker(
    private val tracker: mk.a_2,
    private val snowplowConfig: TrackingConfig.Snowplow,
    private val consentReader: ConsentReader,
    pageViewIdProvider: PageViewIdProvider?,
    responseListener: ResponseListener?,
    private val snowplowErrorBuilder: SnowplowErrorBuilder =  SnowplowErrorBuilder(snowplowConfig.schema.trackingError),
    private val snowplowContextConverter: SnowplowContextConverter = SnowplowContextConverter(snowplowErrorBuilder),
    private val consentEventBuilder: a9.ConsentEventBuilder = a9.ConsentEventBuilder
) {

    // region - Public API's

    fun convertParameters(parameters: Map<String, Any>): String {
        // Does not throw when schema or data is missing. It returns an error context under the
        // tracking-error schema instead.
        return snowplowContextConverter.toJson(parameters)
    }

    fun track(event: SnowplowEvent) {
        // Any other event subtype matches no branch and is not tracked.
        when (event) {
            is ScreenViewEvent -> this.trackScreenView(event)
            is PageViewEvent -> this.trackPageView(event)
            is SelfDescribingEvent -> this.trackSelfDescribing(event)
            is DeepLinkEvent -> this.trackDeepLink(event)
        }
    }

    fun trackDeepLink(event: DeepLinkEvent) {
        val context = mutableListOf<b_2>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            // Consent is read again on every call and added after the event's own contexts.
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }

        // An empty URL is not tracked as a deep link. An error event with the event's method and
        // data is tracked instead, with the same contexts.
        val deepLink: a_2 = if (event.url.isNotEmpty()) {
            e_2(event.url).k(event.referrer)
        } else {
            val error = snowplowErrorBuilder.buildError(
                SnowplowErrorBuilder.ErrorType.DeepLinkErrorType,
                event.method,
                event.data
            )
            l_2(error.getSchema(), error.getMessage())
        }
        deepLink.f(context)
        tracker.a(deepLink)
    }

    fun trackScreenView(event: ScreenViewEvent) {
        val context = mutableListOf<b_2>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        val screenView = j_2(event.name)
        screenView.v(event.type)
        screenView.f(context)
        tracker.a(screenView)
    }

    fun trackPageView(event: PageViewEvent) {
        // An empty user context is left out instead of sent empty. When present it comes first,
        // under the configured userContext schema.
        val userContextData = event.userContext.takeIf { it.isNotEmpty() }
        val context = mutableListOf<b_2>().apply {
            userContextData?.let { add(b_2(snowplowConfig.schema.userContext, it)) }
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        val pageView = m_2(event.category, event.action).apply {
            j(event.label)
            k(event.property)
            l(event.value)
            f(context)
        }
        tracker.a(pageView)
    }

    fun trackSelfDescribing(event: SelfDescribingEvent) {
        val selfDescribing = event.payload
        val context = mutableListOf<b_2>().apply {
            addAll(snowplowContextConverter.toContexts(event))
            add(consentEventBuilder.build(consentReader.readConsent(), snowplowConfig))
        }
        // The payload is sent as given under event.schema, with no schema or empty check here.
        val selfDescribingEvent = l_2(event.schema, selfDescribing).apply {
            f(context)
        }
        tracker.a(selfDescribingEvent)
    }

    // endregion

}
