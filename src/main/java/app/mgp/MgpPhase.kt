package app.mgp

import com.squareup.moshi.Json

/**
 * The phase of a song vote as the API sends it in "state".
 */
enum class MgpPhase {
    @Json(name = "voting") VOTING,
    @Json(name = "results") RESULTS,
    @Json(name = "hidden") HIDDEN
}
