package be.pellatix.tracking.base.model

/**
 * The user's choice as the tracking SDK takes it: whether Snowplow may track them by name, and the
 * consent string of the consent platform.
 */
data class TrackingConsent(
    val snowplowAllowed: Boolean,
    val consentString: String,
)
