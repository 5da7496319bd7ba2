/*
 * Holds one poll answer parsed from JSON, with every field nullable, and derives display values
 * from it: a percent label, a scaled score and an image URL resolved through ImageUrls.instance.
 */
package nl.teltetro.data.poll

import data.ImageUrls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PollAnswer(
    @Json(name = "id") val id: Long?,
    @Json(name = "body") val body: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "image_url") val imageUrl: String?,
    @Json(name = "percentage") val percentage: Double?,
    @Json(name = "in_percents") val inPercents: String?,
) {
    /**
     * Prefers the server's in_percents text; otherwise scales the fraction, so percentage 0.25
     * gives "25.0%"; if both are null the label is null.
     */
    val percentText get() = inPercents ?: percentage?.times(100)?.toString()?.let { "$it%" }
    val resolvedImageUrl get() = ImageUrls.instance.w480Url(imageUrl)
    val percentageScaled get() = percentage?.times(100)
}
