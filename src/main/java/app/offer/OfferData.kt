/*
 * Immutable offer model built by the view model from a repository item and posted to LiveData for
 * display.
 */
package app.offer

import androidx.annotation.ColorInt

/**
 * apiCallback is what subscribe sends to the repository, and each color is tagged ColorInt on both
 * the constructor parameter and the field, so lint checks both.
 */
data class OfferData(
        val id: Long?,
        val state: OfferState,
        val apiCallback: String,
        val successText: OfferText?,
        val defaultText: OfferText?,
        val actionLink: String?,
        val imageUrl: String?,
        val imageAspectRatio: Float?,
        @param:ColorInt
        @field:ColorInt
        val backgroundColor: Int?,
        @param:ColorInt
        @field:ColorInt
        val buttonColor: Int?,
        @param:ColorInt
        @field:ColorInt
        val textColor: Int?,
        val duration: Int?
)
