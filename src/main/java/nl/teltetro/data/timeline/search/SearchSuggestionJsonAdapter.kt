/*
 * Reads and writes SearchSuggestion objects as JSON objects with a single string key, text.
 * fromJson skips every other key and requires text to be present and non-null; toJson writes text
 * back as the only key.
 */
package nl.teltetro.data.timeline.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchSuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<SearchSuggestion>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "text")

    override fun fromJson(reader: JsonReader): SearchSuggestion {
        var text: String? = null
        reader.beginObject()

        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for text fails at once with unexpectedNull, while a missing key
                // fails only after the object has ended.
                0 ->
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                            reader)
            }
        }
        reader.endObject()
        return SearchSuggestion(
                text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SearchSuggestion?) {
        // Null input throws; wrapping with nullSafe() allows it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }

    /**
     * 21 + 16 + 1 = 38 characters, the exact length.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SearchSuggestion").append(')')
    }
}
