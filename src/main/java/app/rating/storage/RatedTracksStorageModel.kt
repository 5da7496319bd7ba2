package app.rating.storage

import app.rating.Rating

/** A rated track with what the lists show of it; ratedAt orders the lists, newest first. */
data class RatedTracksStorageModel(
    val selectorCode: String,
    val rating: Rating,
    val ratedAt: Long,
    val title: String,
    val thumbnail: String?,
    val artistName: String,
    val artistBio: String?,
)
