/*
 * Holds one clip decoded from a JSON object, mapping its snake_case keys onto Kotlin properties;
 * episode, episode type, season and video URL may be null, and every other property is required.
 */
package nl.teltetro.data.listen.response

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The duration stays a string rather than a number, and the publish time is a Date, so decoding
 * needs a Date adapter.
 */
@JsonClass(generateAdapter = true)
data class ClipResponse(
  @Json(name = "id") val id: String,
  @Json(name = "podcast_id") val podcastId: String,
  @Json(name = "title") val title: String,
  @Json(name = "audio_url") val audioUrl: String,
  @Json(name = "description") val description: String,
  @Json(name = "description_html") val descriptionHtml: String,
  @Json(name = "duration_seconds") val durationSeconds: String,
  @Json(name = "embed_url") val embedUrl: String,
  @Json(name = "episode") val episode: Int?,
  @Json(name = "episode_type") val episodeType: String?,
  @Json(name = "image_url") val imageUrl: String,
  @Json(name = "season") val season: Int?,
  @Json(name = "published_utc") val publishedAt: Date,
  @Json(name = "video_url") val videoUrl: String?,
)
