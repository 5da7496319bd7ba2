/*
 * Holds the Snowplow tracking start-up settings as a tree of kotlinx-serializable data classes, so
 * a whole configuration can be decoded in one call and read as immutable values. Each nested class
 * appears as a field of Snowplow.
 */
package be.pellatix.tracking.config

import kotlinx.serialization.Serializable

/**
 * The snowplow field defaults to null, so input that omits it still decodes, giving an InitConfig
 * with no Snowplow settings.
 */
@Serializable
data class InitConfig(
    val snowplow: Snowplow? = null
) {

    /**
     * Every field except focalMeterConfiguration lacks a default, so decoding fails when any of
     * them is missing from the input.
     */
    @Serializable
    data class Snowplow(
        val namespace: String,
        val endpoint: String,
        val defaultValues: DefaultValues,
        val trackerConfiguration: TrackerConfiguration,
        val focalMeterConfiguration: FocalMeterConfiguration? = null,
        val sessionConfig: SessionConfig,
        val schema: Schema,
        val consentStructure: String
    )

    /**
     * Label, property and value become null when absent.
     */
    @Serializable
    data class DefaultValues(
        val pageUrl: String,
        val pageTitle: String,
        val eventCategory: String,
        val eventAction: String,
        val eventLabel: String? = null,
        val eventProperty: String? = null,
        val eventValue: Double? = null
    )

    @Serializable
    data class TrackerConfiguration(
        val appIdAndroid: String,
        val anonymousSuffix: String,
        val applicationContext: Boolean,
        val sessionContext: Boolean,
        val platformContext: Boolean,
        val geoLocationContext: Boolean,
        val screenContext: Boolean,
        val base64Encoding: Boolean,
        val lifecycleAutotracking: Boolean,
        val screenViewAutotracking: Boolean,
        val exceptionAutotracking: Boolean,
        val installAutotracking: Boolean,
        val deepLinkContext: Boolean,
    )

    @Serializable
    data class FocalMeterConfiguration(
        val focalMeterEnabledAndroid: Boolean,
        val focalMeterEndpoint: String
    )

    /**
     * Both timeouts are whole minutes, decoded as given with no range applied here.
     */
    @Serializable
    data class SessionConfig(
        val foregroundTimeoutMinutes: Int,
        val backgroundTimeoutMinutes: Int
    )

    @Serializable
    data class Schema(
        val userContext: String,
        val customData: String,
        val screenViewId: String,
        val trackingError: String,
        val jsonConsent: String,
        val pipedConsent: String
    )
}
