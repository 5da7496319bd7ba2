/*
 * Holds one presenter's profile as parsed from broadcast JSON; five fields may be null or absent,
 * while the rest are required and have no defaults.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

/**
 * Moshi code generation is enabled here, and PresenterJsonAdapter carries the name Moshi expects
 * for such an adapter.
 */
@JsonClass(generateAdapter = true)
data class Presenter(
    @Json(name = "type") val type: String,
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String,
    @Json(name = "slug") val slug: String,
    // Twitter username
    @Json(name = "twitter_name") val twitterName: String,
    // Twitter ID
    @Json(name = "twitter_id") val twitterId: Long?,
    // Instagram ID
    @Json(name = "instagram_id") val instagramId: Long?,
    // Instagram Username
    @Json(name = "instagram_username") val instagramUsername: String?,
    // Facebook url
    @Json(name = "facebook_url") val facebookUrl: String?,
    // Email address
    @Json(name = "email") val email: String,
    // Short description of presenter
    @Json(name = "description") val description: String,
    @Json(name = "theme") val theme: String?
)
