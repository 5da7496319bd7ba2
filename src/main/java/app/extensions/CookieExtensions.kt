/*
 * Stores an authId cookie for the given URL in the shared WebView cookie store.
 */
package app.extensions

import android.webkit.CookieManager

fun setAuthCookie(url: String, authId: String) {
    val cookie = "authId=$authId"
    CookieManager.getInstance().setCookie(url, cookie)
}
