/*
 * Snowplow counts as enabled only when a config exists and has a snowplow section.
 */
package be.pellatix.tracking.config

internal data class FeatureFlags(
    val snowplowEnabled: Boolean
) {

    companion object Factory {
        fun create(initConfig: InitConfig?): FeatureFlags {
            return FeatureFlags(snowplowEnabled = initConfig?.snowplow != null)
        }
    }
}
