// Stand-in for Gemius audience measurement's Config (com.gemius.sdk, a vendor repository not served here): holds the settings; nothing is measured.
package com.gemius.sdk

import android.content.Context

object Config {
    var appName: String? = null
        private set
    var appVersion: String? = null
        private set
    var loggingEnabled = false
        private set
    var userTrackingEnabled = true
        private set

    @JvmStatic
    fun setAppInfo(name: String, version: String) {
        appName = name
        appVersion = version
    }

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun setUserTrackingEnabled(enabled: Boolean) {
        userTrackingEnabled = enabled
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun clearTrackingCookies(context: Context) = Unit
}
