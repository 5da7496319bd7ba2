/*
 * Reads and writes ErrorContentResponse with Moshi and hands the string list to an adapter that
 * the Moshi instance supplies. fromJson walks the object's keys once, keeps only content and skips
 * every other key with its value, then builds the response. toJson writes the object back with
 * that one key.
 */
package nl.teltetro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * @see ErrorContentResponse
 */
class ErrorContentResponseJsonAdapter(
    moshi: Moshi
): JsonAdapter<ErrorContentResponse>() {
    /**
     * selectName returns the index of the matching name, so 0 means content and -1 means any other
     * key.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of("content")
    val listAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ),
            emptySet(),
            "content"
        )
    override fun fromJson(reader: JsonReader): ErrorContentResponse {
        reader.beginObject()
        var list: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated content key overwrites the earlier list, and an explicit null value
                // throws at once, naming the property and the reader's path.
                0 -> list =
                    listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader
                    )
            }
        }
        reader.endObject()
        // A missing content key is detected only after the whole object has been read, and it also
        // throws. An empty array is accepted and gives an empty list.
        return ErrorContentResponse(
            list
                ?: throw Util.missingProperty(
                    "content",
                    "content",
                    reader
                )
        )
    }

    /**
     * A null value is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ErrorContentResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("content")
        listAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(")
            append("ErrorContentResponse")
            append(')')
        }
    }
}
