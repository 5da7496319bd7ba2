package app.poll

import com.squareup.moshi.Json

/**
 * The phase of a poll as the API sends it in "state".
 */
enum class PollState {
    @Json(name = "voting") VOTING,
    @Json(name = "results") RESULTS,
    @Json(name = "hidden") HIDDEN
}
