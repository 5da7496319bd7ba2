/*
 * Converts SearchSuggestionsResponse to and from a JSON object whose only key read is
 * search_suggestions. The list is handled by a list adapter obtained from the same Moshi instance,
 * which parses each element with the adapter for SearchSuggestion.
 */
package nl.teltetro.data.timeline.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchSuggestionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchSuggestionsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("search_suggestions")

    /**
     * The JSON key is search_suggestions while the Kotlin property is suggestions, so the error
     * messages below name both.
     */
    private val suggestionListAdapter: JsonAdapter<List<SearchSuggestion>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SearchSuggestion::class.java),
                    emptySet(), "suggestions")

    override fun fromJson(reader: JsonReader): SearchSuggestionsResponse {
        var suggestions: List<SearchSuggestion>? = null
        reader.beginObject()

        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null list and a missing key both end in an exception, so the response never
                // holds a null list; an empty array gives an empty list.
                0 -> suggestions = suggestionListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("suggestions", "search_suggestions", reader)
            }
        }
        reader.endObject()
        return SearchSuggestionsResponse(
                suggestions = suggestions ?: throw Util.missingProperty("suggestions",
                        "search_suggestions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchSuggestionsResponse?) {
        // Null input throws; wrapping with nullSafe() allows it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("search_suggestions")
        suggestionListAdapter.toJson(writer, value.suggestions)
        writer.endObject()
    }

    /**
     * 21 + 25 + 1 = 47 characters, the exact length.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SearchSuggestionsResponse").append(')')
    }
}
