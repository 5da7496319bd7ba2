/*
 * Models a user record in JSON: uid, the numeric profileId, token and refreshToken are non-null,
 * while the name and picture URL fields may be null.
 */
package nl.teltetro.data.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
        @Json(name = "uid") val uid: String,
        @Json(name = "profileId") val profileId: Int,
        @Json(name = "token") val token: String,
        @Json(name = "refreshToken") val refreshToken: String,
        @Json(name = "firstName") val firstName: String?,
        @Json(name = "lastName") val lastName: String?,
        @Json(name = "photoUrl") val photoUrl: String?,
        @Json(name = "thumbnailUrl") val thumbnailUrl: String?
)
