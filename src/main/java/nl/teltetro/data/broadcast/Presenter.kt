package nl.teltetro.data.broadcast

import nl.JsonClass
import nl.JsonName

/**
 * Only twitterId, instagramId, instagramUsername, facebookUrl and theme may be null or absent.
 * PresenterJsonAdapter rejects null or absence for every other field.
 */
@JsonClass(generateAdapter = true)
data class Presenter(
    @JsonName(name = "type") val type: String,
    @JsonName(name = "id") val id: Long,
    @JsonName(name = "name") val name: String,
    @JsonName(name = "slug") val slug: String,
    // Twitter username
    @JsonName(name = "twitter_name") val twitterName: String,
    // Twitter ID
    @JsonName(name = "twitter_id") val twitterId: Long?,
    // Instagram ID
    @JsonName(name = "instagram_id") val instagramId: Long?,
    // Instagram Username
    @JsonName(name = "instagram_username") val instagramUsername: String?,
    // Facebook url
    @JsonName(name = "facebook_url") val facebookUrl: String?,
    // Email address
    @JsonName(name = "email") val email: String,
    // Short description of presenter
    @JsonName(name = "description") val description: String,
    @JsonName(name = "theme") val theme: String?
)
