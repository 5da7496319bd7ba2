package interceptors

import com.squareup.moshi.Moshi
import nl.teltetro.data.api.ErrorResponse
import nl.teltetro.data.exception.ApiErrorException
import okhttp3.Interceptor
import okhttp3.Response

class ErrorResponseInterceptor(private val moshi: Moshi) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // The first non-empty server error message becomes an ApiErrorException. If no message is
        // found, the response passes through. Reading the body consumes it.
        if (response.isSuccessful.not()) {
            moshi.adapter(ErrorResponse::class.java)
                .fromJson(response.body?.string() ?: "")
                ?.errors
                ?.content
                ?.takeUnless { it.isEmpty() }
                ?.let { messages ->
                    throw ApiErrorException(messages.first())
                }
        }

        return response
    }
}
