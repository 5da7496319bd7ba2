/*
 * Builds DataWebView instances of type T from the application context for WebViewCache.
 */
package app.webview

import android.content.Context

internal interface WebViewFactory<out T : DataWebView> {

    fun create(appContext: Context): T

}
