package oidc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object WebViewErrorChecker {
    /**
     * True when the active network reaches the internet; a null context counts as offline.
     */
    fun isOnline(context: Context?): Boolean {
        val manager = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
