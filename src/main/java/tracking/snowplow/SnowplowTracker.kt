/*
 * Sends analytics to a Snowplow collector. track reads the "method" entry of a map and turns it
 * into a structured event or a screen view. Each one carries map data as a self-describing entity
 * under a schema fixed at construction. Every send goes through getTracker, which has
 * TrackerHolder re-check personalisation consent and rebuild the tracker under another app ID when
 * consent changes. Both the endpoint and the schema depend on whether the build is a production
 * release.
 */
package tracking.snowplow

import android.content.Context
import app.consent2.ConsentRepository
import java.util.concurrent.TimeUnit
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.util.TimeMeasure

class SnowplowTracker(
    context: Context,
    consentRepository: app.consent2.ConsentRepository,
    urlProvider: UrlProvider,
    customDataSchemaProvider: SchemaProvider,
    isBuildProductionRelease: Boolean,
) {

    companion object {
        /**
         * These keys become the event's category, action and label, so they are removed from the
         * event entity and not sent twice.
         */
        val EXCLUDED_KEYS = arrayOf("setCategory", "setAction", "setLabel")
    }

    private val tracker: TrackerHolder = TrackerHolder(
        context,
        "YOUR_APP_ID",
        urlProvider.resolveUrl(isBuildProductionRelease),
        consentRepository
    )

    private val customDataSchema: String = customDataSchemaProvider.resolveSchema(isBuildProductionRelease)

    fun track(trackingData: Map<String, Any>) {
        // Any other method value, or a missing one, is ignored and nothing is tracked.
        when (trackingData["method"]) {
            "page_view" -> trackPageView(trackingData)
            "event" -> trackEvent(trackingData)
        }
    }

    fun getTracker(): TrackerController = tracker.updateTracker()

    /**
     * The value is cast to String?, so a non-String value under the key throws ClassCastException.
     */
    private fun stringOrDefault(
        data: Map<String, Any>,
        key: String,
        default: String = "",
        replaceEmpty: Boolean = false,
    ): String = (data[key] as String?)
        .let {
            // A missing key yields default. An empty string yields default only when replaceEmpty
            // is true: url_name "" becomes the fallback URL, but screen_name "" stays "".
            it?.takeUnless { value -> replaceEmpty && value.isEmpty() } ?: default
        }

    private fun trackEvent(trackingData: Map<String, Any>) {
        val eventCategory = stringOrDefault(trackingData, "setCategory", default = "IDs")
        val eventAction = stringOrDefault(trackingData, "setAction", default = "AutoEvent")
        val eventLabel = stringOrDefault(trackingData, "setLabel", default = "Label")

        Structured(eventCategory, eventAction)
            .label(eventLabel)
            .entities(listOf(SelfDescribingJson(customDataSchema, trackingData.filterNot { it.key in EXCLUDED_KEYS })))
            .let {
                getTracker().track(it)
            }
    }

    private fun trackPageView(trackingData: Map<String, Any>) {
        with(trackingData) {
            val url = stringOrDefault(this, "url_name", default = "https://radio.example", replaceEmpty = true)
            val pageTitle = stringOrDefault(this, "screen_name")
            ScreenView(pageTitle, null).apply {
                type(url)
                // this@with is the whole trackingData map, so unlike events the page-view entity
                // keeps every key, including method.
                entities(listOf(SelfDescribingJson(customDataSchema, this@with)))
            }
        }.let {
            getTracker().track(it)
        }
    }

    class TrackerHolder(
        private val context: Context,
        private val appId: String,
        private val endpoint: String,
        private val consentRepository: app.consent2.ConsentRepository,
    ) {

        /**
         * This must be initialised before tracker, because the tracker initializer below reads it.
         * The consent lookup uses blockingGet, so construction and every updateTracker call block
         * the calling thread until consent is available.
         */
        private var personalisationConsent: Boolean = hasPersonalisationConsent()
        private var tracker: TrackerController = createTracker(personalisationConsent)

        // Applies the shared tracker configuration flags.
        private fun TrackerConfiguration.configure(): TrackerConfiguration {
            sessionContext(true)
            screenContext(true)
            platformContext(true)
            base64encoding(false)
            geoLocationContext(false)
            applicationContext(true)
            diagnosticAutotracking(false)
            exceptionAutotracking(false)
            installAutotracking(false)
            lifecycleAutotracking(false)
            screenViewAutotracking(false)

            return this
        }

        private fun createTracker(hasPersonalisationConsent: Boolean): TrackerController =
            when (hasPersonalisationConsent) {
                true -> TrackerConfiguration(appId).configure()
                // Without consent the app ID gets a ".anon" suffix, so anonymous and personalised
                // traffic are reported under different app IDs.
                false -> TrackerConfiguration("$appId.anon").configure()
            }.let {
                // The two TimeMeasure values set both session timeouts to 30 minutes. Events are
                // sent to the endpoint with POST.
                Snowplow.createTracker(
                    context,
                    "dpg",
                    NetworkConfiguration(endpoint, HttpMethod.POST),
                    SessionConfiguration(
                        TimeMeasure(30, TimeUnit.MINUTES),
                        TimeMeasure(30, TimeUnit.MINUTES)
                    ),
                    it
                )
            }

        // Rebuilds the tracker when the personalisation consent has changed.
        fun updateTracker(): TrackerController = hasPersonalisationConsent().let { consent ->
            if (consent != personalisationConsent) {
                tracker = createTracker(consent)
            }

            // The stored value always ends equal to the latest lookup, so the next call rebuilds
            // only if consent flips again.
            personalisationConsent = consent
            tracker
        }

        /**
         * Consent here means only the isVendorAccepted3 flag of the first consents value.
         */
        private fun hasPersonalisationConsent(): Boolean =
            consentRepository.firstConsents().blockingGet().isVendorAccepted3
    }
}
