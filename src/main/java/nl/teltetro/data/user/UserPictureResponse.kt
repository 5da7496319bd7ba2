package nl.teltetro.data.user

import nl.Json
import nl.JsonClass

/**
 * Both fields are optional. A missing key and a null value both give null.
 */
@JsonClass(generateAdapter = true)
data class UserPictureResponse(@Json(name = "url") val url: String?,
									  @Json(name = "thumb_url") val thumbUrl: String?)
