/*
 * Holds a program's title, presenters and header images, and derives two image URLs from the
 * header images.
 */
package nl.teltetro.data.broadcast

import data.ImageUrls
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class ProgramResponse(
    @Json(name = "title") val title: String,
    @Json(name = "presenters") val presenters: List<Presenter>,
    @Json(name = "header_images") val headerImages: List<HeaderImages> = listOf()
)
{
    /**
     * Picks the first header entry with a background set; when none has one, null is passed on to
     * w2400Url.
     */
    val firstHeaderImage: String?
        get() {
            val images = headerImages.firstOrNull{ it.appNowHeaderBackground != null }
            return ImageUrls.instance.w2400Url(images?.appNowHeaderBackground)
        }

    val firstHeaderImageAlternate: String?
        get() {
        val images = headerImages.firstOrNull{ it.appNowHeaderForeground != null }
        return ImageUrls.instance.w2400Url(images?.appNowHeaderForeground)
    }
}
