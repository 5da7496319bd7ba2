package interceptors

import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import nl.teltetro.data.api.ErrorResponse
import nl.teltetro.data.exception.ApiErrorException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.EOFException

class ErrorResponseInterceptor(private val moshi: Moshi) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // The first non-empty server error message becomes an ApiErrorException. If no message is
        // found, the response passes through. The body is peeked, so it stays readable.
        if (response.isSuccessful.not()) {
            val errorResponse = try {
                moshi.adapter(ErrorResponse::class.java)
                    .fromJson(response.body?.let { response.peekBody(Long.MAX_VALUE).string() } ?: "")
            } catch (e: JsonEncodingException) {
                null
            } catch (e: EOFException) {
                null
            }
            errorResponse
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
