/*
 * Exposes a method that JavaScript in a WebView can call with a JSON string; the string is parsed
 * with Moshi, anything but a JSON array becomes an empty list, and parse errors are logged, not
 * thrown.
 */
package app.oidc

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class AnalyticsBridge(
    private val mContext: Context,
    analyticsDelegate: AnalyticsDelegate?
) {
    private val jsonAdapter: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)

    @JavascriptInterface
    fun sendAnalytics(data: String?) {
        if (data != null) {
            try {
                val jsonData = jsonAdapter.fromJson(data) as? List<*> ?: emptyList<Any>()
            } catch (e: Exception) {
                Log.e("PIPOIDC_MODULE", "Exception while sending analyticsData to analyticsDelegate: ${e.message}", e)
            }
        }
    }
}
