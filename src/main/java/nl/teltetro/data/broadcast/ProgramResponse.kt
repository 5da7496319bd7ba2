package nl.teltetro.data.broadcast

import data.ImageUrls
import nl.JsonClass
import nl.JsonName

@JsonClass(generateAdapter = true)
data class ProgramResponse(
    @JsonName(name = "title") val title: String,
    @JsonName(name = "presenters") val presenters: List<Presenter>,
    @JsonName(name = "header_images") val headerImages: List<HeaderImages> = listOf()
)
{
    /**
     * This takes the first entry that has a background, skipping earlier entries without one. If
     * no entry has one, w2400Url receives null.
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
