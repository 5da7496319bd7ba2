/*
 * Reads platform and configuration values to classify the device and report OS name, SDK level and
 * user agent.
 */
package device.info

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

internal object DeviceUtils {
    fun isTablet(context: Context): Boolean {
        // For example, a smallest width of 599dp gives false and 600dp gives true.
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    fun isTv(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    fun getOsName(): String {
        return "ANDROID"
    }

    fun getSdkVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    fun getDeviceType(context: Context): String {
        // TV is tested before tablet, so a television at 600dp or wider still reports "tv".
        return if (isTv(context)) {
            "tv"
        } else if (isTablet(context)) {
            "tablet"
        } else {
            "phone"
        }
    }

    fun getUserAgent(): String {
        // Falls back to an empty string when the property is unset.
        return System.getProperty("http.agent").orEmpty()
    }
}
