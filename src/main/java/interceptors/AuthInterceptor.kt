/*
 * Adds a bearer Authorization header only to requests whose AuthState is AUTHORIZED, reading the
 * token from the user repository on each call. Other requests, and those with a null user, null
 * token or empty token, proceed unchanged.
 */
package interceptors

import app.network.AuthState
import app.session.UserRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lazy defers resolving the repository until the first authorized request.
 */
class AuthInterceptor(private val userRepository: Lazy<UserRepository>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val newRequest = if (AuthState.stateOf(originalRequest) != AuthState.AUTHORIZED) {
            originalRequest
        } else {
            userRepository.value.getUserInfo()?.token
                ?.let { token ->
                    if (token.isEmpty()) {
                        originalRequest
                    } else {
                        val accessToken = token
                        originalRequest.newBuilder()
                            .addHeader("Authorization", "Bearer $accessToken")
                            .build()
                    }
                } ?: originalRequest
        }

        return chain.proceed(newRequest)
    }
}
