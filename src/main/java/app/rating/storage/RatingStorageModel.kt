package app.rating.storage

import app.rating.Rating

/** One row per track: the user's rating of the track with this selector code. */
data class RatingStorageModel(
    val selectorCode: String,
    val rating: Rating,
)
