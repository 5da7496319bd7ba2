/*
 * Holds the list of search suggestions found under the JSON key search_suggestions.
 */
package nl.teltetro.data.timeline.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchSuggestionsResponse(
    @Json(name = "search_suggestions") val suggestions: List<SearchSuggestion>
)
