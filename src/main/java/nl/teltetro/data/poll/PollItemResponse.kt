/*
 * Holds one poll parsed from JSON: state and id are non-null and so required, while every other
 * field, including the answer list, may be absent. complete_message fills completedText and
 * finished_message fills finishedText.
 */
package nl.teltetro.data.poll

import data.ImageUrls
import app.poll.PollState
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PollItemResponse(
    @Json(name = "state") val state: PollState,
    @Json(name = "authentication_required") val authenticationRequired: Boolean?,
    @Json(name = "complete_message") val completedText: String?,
    @Json(name = "content") val content: String?,
    @Json(name = "id") val id: Long,
    @Json(name = "image_url") val imageUrl: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "card_background_image_url") val cardBackgroundImage: String?,
    @Json(name = "answers") val answers: List<PollAnswer>?,
    @Json(name = "finished_message") val finishedText: String?,
    @Json(name = "public") val isPublic: Boolean?,
) {
    /**
     * Passes imageUrl, possibly null, to ImageUrls.instance.w1200Url and returns that result.
     */
    val resolvedImageUrl get() = ImageUrls.instance.w1200Url(imageUrl)
}
