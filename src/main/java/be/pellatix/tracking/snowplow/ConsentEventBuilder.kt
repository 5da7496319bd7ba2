package be.pellatix.tracking.snowplow

import be.pellatix.tracking.base.model.TrackingConsent
import be.pellatix.tracking.config.TrackingConfig
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

/**
 * The consent context sent with every event, as JSON or piped ("allowed|consent string") as the
 * config's consentStructure says. No consent set counts as not allowed.
 */
object ConsentEventBuilder {
    fun build(consent: TrackingConsent?, config: TrackingConfig.Snowplow): SelfDescribingJson {
        val allowed = consent?.snowplowAllowed ?: false
        val consentString = consent?.consentString.orEmpty()
        return if (config.consentStructure == "piped") {
            SelfDescribingJson(config.schema.pipedConsent, mapOf("consent" to "$allowed|$consentString"))
        } else {
            SelfDescribingJson(config.schema.jsonConsent, mapOf("snowplowAllowed" to allowed, "consentString" to consentString))
        }
    }
}
