/*
 * Holds the fields of one JSON object as an immutable value. Each @Json annotation ties a
 * snake_case key to its camelCase property. The Moshi annotation asks for a dedicated adapter
 * class rather than reflection over properties.
 */
package nl.teltetro.data.instagram

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property except height has a default, either an empty string or zero, so it may be
 * omitted. Height is nullable and has no default, so it must always be passed, though null is
 * allowed.
 */
@JsonClass(generateAdapter = true)
data class InstagramEmbed(
    @Json(name = "author_name")
    val authorName: String = "",
    @Json(name = "provider_url")
    val providerUrl: String = "",
    @Json(name = "title")
    val title: String = "",
    @Json(name = "type")
    val type: String = "",
    @Json(name = "thumbnail_url")
    val thumbnailUrl: String = "",
    @Json(name = "version")
    val version: String = "",
    @Json(name = "author_url")
    val authorUrl: String = "",
    @Json(name = "width")
    val width: Int = 0,
    @Json(name = "height")
    val height: Int?,
    @Json(name = "thumbnail_height")
    val thumbnailHeight: Int = 0,
    @Json(name = "thumbnail_width")
    val thumbnailWidth: Int = 0,
    @Json(name = "media_id")
    val mediaId: String = "",
    @Json(name = "html")
    val html: String = "",
    @Json(name = "author_id")
    val authorId: Long = 0L,
    @Json(name = "provider_name")
    val providerName: String = ""
)
