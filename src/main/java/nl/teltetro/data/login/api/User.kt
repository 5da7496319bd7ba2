/*
 * Holds a user record under its own JSON key names, such as "UID" and "photoURL", with flat photo
 * and thumbnail URLs. The secondary constructor builds it straight from an AccountResponse,
 * copying the ids, tokens, names and email and pulling the two URLs out of the nested picture
 * object.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
	@Json(name = "UID") val uid: String,
	@Json(name = "profile_id") val profileId: Int,
	@Json(name = "token") val token: String,
	@Json(name = "refreshToken") val refreshToken: String,
	@Json(name = "firstName") val firstName: String?,
	@Json(name = "lastName") val lastName: String?,
	@Json(name = "email") val email: String?,
	@Json(name = "photoURL") val photoUrl: String?,
	@Json(name = "thumbUrl") val thumbUrl: String?,
) {

	constructor(account: AccountResponse) : this(
		uid = account.uid,
		profileId = account.profileId,
		token = account.token,
		refreshToken = account.refreshToken,
		firstName = account.firstName,
		lastName = account.lastName,
		email = account.email,
		photoUrl = account.userPicture.url,
		thumbUrl = account.userPicture.thumbUrl
	)

}
