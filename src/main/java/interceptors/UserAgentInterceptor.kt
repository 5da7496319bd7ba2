/*
 * Adds a User-Agent header to every request. The value is built once and combines the app name,
 * fixed version and build strings, and the device's Android release, SDK level, manufacturer and
 * model.
 */
package interceptors

import android.content.Context
import android.os.Build
import be.joefm.app.R
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(context: Context) : Interceptor {
    /**
     * Lazy, so the string resource is read on the first request, not at construction.
     */
    private val userAgent by lazy { buildUserAgent(context) }

    override fun intercept(chain: Interceptor.Chain): Response {

        // addHeader appends, so a User-Agent already on the request is kept alongside this one.
        val requestWithUserAgent = chain.request().newBuilder()
            .addHeader("User-Agent", userAgent)
            .build()

        return chain.proceed(requestWithUserAgent)
    }

    companion object {
        fun buildUserAgent(context: Context): String {
            val productId = context.getString(R.string.app_name)
            val versionName = "4.9.0"
            val buildId = "398"
            val packageName = "com.example.radio"
            val release = Build.VERSION.RELEASE
            val sdkInt = Build.VERSION.SDK_INT
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val okHttpVersion = "4.12.0"

            // Example result: App/4.9.0 (com.example.radio; build:398; Android 14; Sdk:34;
            // Manufacturer:X; Model: Y) OkHttp/4.12.0.
            return "$productId/$versionName ($packageName; build:$buildId; Android $release; " +
                    "Sdk:$sdkInt; Manufacturer:$manufacturer; Model: $model) OkHttp/$okHttpVersion"
        }
    }
}
