/*
 * Maps each environment to the init endpoint for a platform profile; a JVM system property, when
 * set, replaces the base URL for both environments.
 */
package be.pellatix.tracking.config

internal enum class Environment {
    PRODUCTION,
    ACCEPTANCE;

    fun host(platform: Platform): String {
        return when (this) {
            PRODUCTION -> System.getProperty("radio.tracking.url", "https://tracking-module.api.analytics.example") + "/mobile/${platform.profileName}/trackingsdk/init"
            ACCEPTANCE -> System.getProperty("radio.tracking.url", "https://tracking-module-nonprod.api.analytics.example") + "/mobile/${platform.profileName}/trackingsdk/init"
        }
    }
}
