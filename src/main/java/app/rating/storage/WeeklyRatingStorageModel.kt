package app.rating.storage

import app.rating.Rating

/** Same shape as [RatingStorageModel], kept in its own table for the weekly ratings. */
data class WeeklyRatingStorageModel(
    val selectorCode: String,
    val rating: Rating,
)
