/*
 * Holds the token and refresh_token pair read from JSON; both are required.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionResponse(
	@Json(name = "token") val token: String,
	@Json(name = "refresh_token") val refreshToken: String
)
