/*
 * Holds an account object read from JSON with snake_case keys: uid, profile_id, both tokens and
 * user_picture are required, while first_name, last_name and email may be null or absent.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.user.UserPictureResponse

@JsonClass(generateAdapter = true)
data class AccountResponse(
	@Json(name = "uid") val uid: String,
	@Json(name = "profile_id") val profileId: Int,
	@Json(name = "token") val token: String,
	@Json(name = "refresh_token") val refreshToken: String,
	@Json(name = "first_name") val firstName: String?,
	@Json(name = "last_name") val lastName: String?,
	@Json(name = "email") val email: String?,
	@Json(name = "user_picture") val userPicture: UserPictureResponse
)
