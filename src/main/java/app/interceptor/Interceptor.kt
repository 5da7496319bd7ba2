package app.interceptor

import call.ImageCallResult
import coil.request.ImageRequest
import coil.request.ImageResult

interface Interceptor {

    /**
     * Intercepts the request held by the given [Chain] and returns the resulting [ImageResult].
     */
    suspend fun intercept(chain: Chain): ImageResult

    /**
     * Gives an interceptor read access to the request being handled and the call result it belongs
     * to.
     */
    interface Chain {
        /**
         * The request handled by this chain.
         */
        fun request(): ImageRequest

        /**
         * The call result that is associated with this chain.
         */
        fun call(): ImageCallResult
    }
}
