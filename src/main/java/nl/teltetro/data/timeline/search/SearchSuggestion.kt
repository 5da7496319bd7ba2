package nl.teltetro.data.timeline.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One suggested search term. Read by SearchSuggestionJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class SearchSuggestion(
    @Json(name = "text") val text: String
)
