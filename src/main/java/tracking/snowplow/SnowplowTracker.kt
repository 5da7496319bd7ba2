package tracking.snowplow

import android.content.Context
import app.consent2.ConsentRepository
import java.util.concurrent.TimeUnit

class SnowplowTracker(
    context: Context,
    consentRepository: app.consent2.ConsentRepository,
    urlProvider: UrlProvider,
    customDataSchemaProvider: SchemaProvider,
    isBuildProductionRelease: Boolean,
) {

    companion object {
        /**
         * These keys are already sent as the event's category, action and label, so they are left
         * out of the custom data.
         */
        val EXCLUDED_KEYS = arrayOf("setCategory", "setAction", "setLabel")
    }

    private val tracker: TrackerHolder = TrackerHolder(
        context,
        "YOUR_APP_ID",
        urlProvider.resolveUrl(isBuildProductionRelease),
        consentRepository
    )

    /**
     * Resolved once at construction, so every event from this instance uses the same schema.
     */
    private val customDataSchema: String = customDataSchemaProvider.resolveSchema(isBuildProductionRelease)

    fun track(trackingData: Map<String, Any>) {
        // A missing or unknown method value is dropped without tracking anything.
        when (trackingData["method"]) {
            "page_view" -> trackPageView(trackingData)
            "event" -> trackEvent(trackingData)
        }
    }

    /**
     * Consent is checked again on every call, so each event goes to a tracker that matches the
     * current consent.
     */
    fun getTracker(): mk.a_2 = tracker.updateTracker()

    private fun stringOrDefault(
        data: Map<String, Any>,
        key: String,
        default: String = "",
        replaceEmpty: Boolean = false,
    ): String = (data[key] as String?)
        .let {
            // A missing key gives the default, and an empty string is kept unless replaceEmpty is
            // set. A value that is not a String throws ClassCastException.
            it?.takeUnless { value -> replaceEmpty && value.isEmpty() } ?: default
        }

    private fun trackEvent(trackingData: Map<String, Any>) {
        val eventCategory = stringOrDefault(trackingData, "setCategory", default = "IDs")
        val eventAction = stringOrDefault(trackingData, "setAction", default = "AutoEvent")
        val eventLabel = stringOrDefault(trackingData, "setLabel", default = "Label")

        pk.m_2(eventCategory, eventAction)
            .i(eventLabel)
            .f(listOf(sk.b_2(customDataSchema, trackingData.filterNot { it.key in EXCLUDED_KEYS })))
            .let {
                getTracker().a(it)
            }
    }

    private fun trackPageView(trackingData: Map<String, Any>) {
        with(trackingData) {
            // An empty url_name falls back to the default URL, but an empty screen_name stays
            // empty.
            val url = stringOrDefault(this, "url_name", default = "https://radio.example", replaceEmpty = true)
            val pageTitle = stringOrDefault(this, "screen_name")
            pk.j_2(pageTitle, null).apply {
                x(url)
                // Page views send the whole map as custom data, including method, url_name and
                // screen_name.
                f(listOf(sk.b_2(customDataSchema, this@with)))
            }
        }.let {
            getTracker().a(it)
        }
    }

    class TrackerHolder(
        private val context: Context,
        private val appId: String,
        private val endpoint: String,
        private val consentRepository: app.consent2.ConsentRepository,
    ) {

        /**
         * Read at construction so that the first tracker matches the consent at that time.
         */
        private var personalisationConsent: Boolean = hasPersonalisationConsent()
        private var tracker: mk.a_2 = createTracker(personalisationConsent)

        // Applies the shared tracker configuration flags.
        private fun lk.s_2.configure(): lk.s_2 {
            L(true)
            J(true)
            I(true)
            e(false)
            i(false)
            d(true)
            g(false)
            h(false)
            F(false)
            H(false)
            K(false)

            return this
        }

        private fun createTracker(hasPersonalisationConsent: Boolean): mk.a_2 =
            when (hasPersonalisationConsent) {
                true -> lk.s_2(appId).configure()
                // Without consent the app id gets an ".anon" suffix, so "YOUR_APP_ID" becomes
                // "YOUR_APP_ID.anon".
                false -> lk.s_2("$appId.anon").configure()
            }.let {
                kk.a_2.a(
                    context,
                    "dpg",
                    lk.g_2(endpoint, rk.c_2.POST),
                    lk.q_2(
                        uk.c_2(30, TimeUnit.MINUTES),
                        uk.c_2(30, TimeUnit.MINUTES)
                    ),
                    it
                )
            }

        // Rebuilds the tracker when the personalisation consent has changed.
        fun updateTracker(): mk.a_2 = hasPersonalisationConsent().let { consent ->
            if (consent != personalisationConsent) {
                tracker = createTracker(consent)
            }

            personalisationConsent = consent
            tracker
        }

        private fun hasPersonalisationConsent(): Boolean =
            consentRepository.firstConsents().c().isVendorAccepted3
    }
}
