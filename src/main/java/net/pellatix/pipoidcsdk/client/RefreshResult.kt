/*
 * Holds a successful token refresh as an access and refresh token pair, read from snake_case JSON
 * fields through a Moshi adapter.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class RefreshResult {
    @JsonClass(generateAdapter = true)
    data class Success(
        @Json(name = "access_token") val accessToken: String,
        @Json(name = "refresh_token") val refreshToken: String
    ) : RefreshResult()
}
