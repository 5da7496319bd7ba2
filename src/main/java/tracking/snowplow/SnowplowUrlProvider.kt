package tracking.snowplow
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class SnowplowUrlProvider : UrlProvider {

    companion object {
        val PROD_BASE_URL: String get() = System.getProperty("radio.snowplow.url", "collector.example")
    }

    // Non-production builds may override the endpoint; an empty value keeps the default.
    override fun resolveUrl(production: Boolean): String = when {
        // Production builds always use the fixed collector, whatever the override holds.
        production -> PROD_BASE_URL
        else -> FirebaseRemoteConfig.getInstance().getString("SNOWPLOW_NON_PROD_ENDPOINT").takeUnless { it == "" }
            ?: PROD_BASE_URL
    }
}
