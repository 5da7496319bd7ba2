package app.network

import okhttp3.Request

/**
 * Carried as a Retrofit @Tag on the requests that need the user's bearer token; AuthInterceptor
 * reads it back from the request.
 */
enum class AuthState {
    AUTHORIZED;

    companion object {
        /**
         * The tag the request was built with, or null for a request that carries none.
         */
        fun stateOf(request: Request): AuthState? = request.tag(AuthState::class.java)
    }
}
