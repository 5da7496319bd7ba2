/*
 * Holds the full and thumbnail picture URLs from JSON, and either may be null.
 */
package nl.teltetro.data.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPictureResponse(@Json(name = "url") val url: String?,
									  @Json(name = "thumb_url") val thumbUrl: String?)
