/*
 * Holds tracker settings in a sealed hierarchy. Its one subtype, Snowplow, copies each of its
 * fields from InitConfig.Snowplow.
 */
package be.pellatix.tracking.config

/**
 * One tracker's settings, taken from the init config.
 */
sealed class TrackingConfig {

    /**
     * Each value is read once, when the object is built, and is then exposed under the same name.
     */
    class Snowplow(snowplow: InitConfig.Snowplow) : TrackingConfig() {
        val namespace = snowplow.namespace
        val endpoint = snowplow.endpoint
        val defaultValues = snowplow.defaultValues
        val trackerConfiguration = snowplow.trackerConfiguration
        val focalMeterConfiguration = snowplow.focalMeterConfiguration
        val sessionConfig = snowplow.sessionConfig
        val schema = snowplow.schema
        val consentStructure = snowplow.consentStructure
    }
}
