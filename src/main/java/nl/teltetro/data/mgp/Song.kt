/*
 * Holds one song read from JSON with a required Score; imageUrl passes imageHash, possibly null,
 * to ImageUrls.
 */
package nl.teltetro.data.mgp

import data.ImageUrls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Song(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String,
    @Json(name = "artist") val artist: String,
    @Json(name = "image_hash") val imageHash: String?,
    @Json(name = "score") val score: Score
) {

    val imageUrl: String? get() = ImageUrls.instance.w480Url(imageHash)
    /**
     * toInt truncates toward zero, so a percentage of 87.9 gives 87.
     */
    val intScore: Int get() = score.percentage.toInt()
}
