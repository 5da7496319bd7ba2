/*
 * Handles authentication challenges by refreshing the session once and retrying with the new
 * bearer token. If the refresh yields no token, or the retried request is challenged again, it
 * clears user data and stops.
 */
package interceptors

import logging.AppLogger
import app.session.UserRepository
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(private val userRepository: Lazy<UserRepository>) : Authenticator {
    /**
     * Concurrent challenges refresh one at a time instead of in parallel.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // A request tagged as a retry is never refreshed again, so a second challenge goes to
        // logout instead of looping.
        if (response.request.tag() != RETRY_TAG) {
            refreshToken()?.let { token ->
                if (token.isNotEmpty()) {
                    return response.request.newBuilder()
                        .header("Authorization", "Bearer $token")
                        .tag(RETRY_TAG)
                        .build()
                }
            }
        }
        logout()
        // Null tells OkHttp not to retry, so the caller gets the failing response.
        return null
    }

    private fun logout() {
        userRepository.value.clearUserDataAsync().blockingAwait()
    }

    private fun refreshToken(): String? {
        val refreshToken = userRepository.value.getUserInfo()?.refreshToken ?: return null
        return if (refreshToken.isEmpty()) {
            null
        } else {
            try {
                userRepository.value.refreshSession(refreshToken).blockingAwait()
                val session = userRepository.value.getUserInfo()
                session?.token
            } catch (ex: Throwable) {
                AppLogger.error("Failed to refresh token ${ex.message}")
                null
            }
        }
    }

    companion object {
        private const val RETRY_TAG = "RETRY_TAG"
    }
}
