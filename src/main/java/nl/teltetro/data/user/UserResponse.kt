/*
 * Models a user JSON object with first_name, last_name and a nested user_picture object, none of
 * which may be null.
 */
package nl.teltetro.data.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserResponse(@Json(name = "first_name") val firstName: String,
							   @Json(name = "last_name") val lastName: String,
							   @Json(name = "user_picture") val userPicture: UserPictureResponse)
