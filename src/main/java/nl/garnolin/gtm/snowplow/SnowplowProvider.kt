/*
 * Works as a Tag Manager custom tag that passes the tag's parameter map to the Snowplow tracker,
 * but only while the remote config flag FEATURE_LEGACY_TRACKING_JOE_BE is true; otherwise each
 * firing is dropped.
 */
package nl.garnolin.gtm.snowplow

import androidx.annotation.Keep
import com.google.android.gms.tagmanager.CustomTagProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import tracking.snowplow.SnowplowTracker

@Keep
class SnowplowProvider : CustomTagProvider, KoinComponent {

    val snowplowProvider: SnowplowTracker by inject()
    val remoteConfig: FirebaseRemoteConfig by inject()

    override fun execute(map: Map<String, Any>) {
        if (!remoteConfig.getBoolean("FEATURE_LEGACY_TRACKING_JOE_BE")) {
            return
        }
        snowplowProvider.track(map)
    }
}
