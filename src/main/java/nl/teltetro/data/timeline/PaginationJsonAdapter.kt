/*
 * Converts Pagination to and from a JSON object with the keys next and previous, passing each
 * value through one String adapter taken from the Moshi instance. Reading accepts extra keys and
 * missing keys, while writing a non-null Pagination emits both keys every time.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaginationJsonAdapter(moshi: Moshi) : JsonAdapter<Pagination>() {
    /**
     * Index order here sets the selectName results: 0 for next, 1 for previous.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("next", "previous")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "next"
    )

    override fun fromJson(reader: JsonReader): Pagination {
        var nextPageKey: String? = null
        var previousPageKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that appears twice keeps its last value, and a missing key leaves its
                // field null.
                0 -> nextPageKey = stringAdapter.fromJson(reader)
                1 -> previousPageKey = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names give -1, and skipping both the name and its value leaves the
                    // reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Pagination(
            next = nextPageKey,
            previous = previousPageKey,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Pagination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("next")
        // A null next or previous is still handed to the String adapter, so the key is written
        // either way.
        stringAdapter.toJson(writer, value_.next)
        writer.name("previous")
        stringAdapter.toJson(writer, value_.previous)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32)
            .append("GeneratedJsonAdapter(").append("Pagination").append(')')
            .toString()
    }
}
