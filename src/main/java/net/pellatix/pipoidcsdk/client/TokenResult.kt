/*
 * Represents the outcome of a token call: either the parsed access, refresh and ID tokens, or an
 * error carrying an ErrorCode, a message and an optional exception. NetworkError always uses
 * NO_NETWORK, and UnknownError always uses UNKNOWN_ERROR with a message supplied by the caller.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class TokenResult {
    sealed class TokenError(val errorCode: ErrorCode, val message: String, val exception: Exception?) :
        TokenResult() {

        class NetworkError(exception: Exception) :
            TokenError(ErrorCode.NO_NETWORK, "Network connection failure", exception)

        class UnknownError(message: String, exception: Exception?) :
            TokenError(ErrorCode.UNKNOWN_ERROR, message, exception)
    }

    @JsonClass(generateAdapter = true)
    data class Success(
        @Json(name = "access_token") val accessToken: String,
        @Json(name = "refresh_token") val refreshToken: String,
        @Json(name = "id_token") val idToken: String
    ) : TokenResult()
}
