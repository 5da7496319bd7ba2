/*
 * Logs a "share" analytics event once the system share chooser reports which app the user picked.
 * createIntent builds an explicit intent for this receiver that carries the share text and a
 * bundle of extra analytics parameters. onReceive reads the chosen component from the broadcast
 * and turns its package name into a readable app label. It then merges that label with the carried
 * parameters before logging.
 */
package nl.teltetro.analytics

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import timber.log.Timber
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import androidx.core.content.IntentCompat
import analytics.AnalyticsTracker

class SharingReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so Koin must be started before a broadcast is
     * handled.
     */
    private val analyticsTracker: AnalyticsTracker by inject()

    /**
     * Returns the user-visible label for packageName, or the package name itself when the package
     * cannot be found or has no label.
     */
    private fun resolveAppLabel(
        context: Context,
        packageName: String
    ): String {
        var resolvedName = packageName
        try {
            val pm = context.packageManager
            // API 33 and later take the flags as an ApplicationInfoFlags object, while older
            // versions use the int overload, which is deprecated from 33.
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getApplicationInfo(
                    packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            }

            resolvedName =
                pm?.getApplicationLabel(info)?.toString()
                    ?: packageName
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing package is caught, and resolvedName keeps its starting value of the
            // raw package name.
            Timber.e(e, "Could not find name for package when sharing: $packageName")
        }
        return resolvedName
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The chooser adds the picked app's component; a null intent and a missing extra both end
        // in the label "Unknown".
        val clickedComponent = if (intent != null) {
            IntentCompat.getParcelableExtra(
                intent,
                Intent.EXTRA_CHOSEN_COMPONENT,
                ComponentName::class.java
            )
        } else {
            null
        }

        val sharedTo =
            if (clickedComponent != null) {
                resolveAppLabel(context, clickedComponent.packageName)
            } else {
                "Unknown"
            }

        val bundle = Bundle()
        bundle.putAll(intent?.getBundleExtra("extra_analytics_params"))
        // Written after putAll, so a social_network key passed in the analytics parameters is
        // overwritten by the resolved label.
        bundle.putString("social_network", sharedTo)
        analyticsTracker.logEvent("share", bundle)
    }

    companion object {
        fun createIntent(
            context: Context,
            shareText: String,
            analyticsParams: Bundle
        ): Intent {
            // Targets this receiver by class, and stores the analytics bundle under the same key
            // onReceive reads back.
            return Intent(context, SharingReceiver::class.java)
                .putExtra("extra_share_text", shareText)
                .putExtra("extra_analytics_params", analyticsParams)
        }
    }
}
