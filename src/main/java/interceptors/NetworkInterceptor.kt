/*
 * Stops a request before it is sent by throwing NoNetworkException when the application context
 * reports no connection; otherwise the request proceeds unchanged.
 */
package interceptors

import android.content.Context
import app.extensions.isNetworkConnected
import nl.teltetro.data.exception.NoNetworkException
import okhttp3.Interceptor
import okhttp3.Response

class NetworkInterceptor(context: Context) : Interceptor {
    private val appContext: Context = context.applicationContext

    override fun intercept(chain: Interceptor.Chain): Response {

        if (!appContext.isNetworkConnected()) {
            throw NoNetworkException
        }

        return chain.proceed(chain.request())
    }
}
