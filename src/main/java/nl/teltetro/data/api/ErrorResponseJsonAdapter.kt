/*
 * Reads and writes ErrorResponse, whose only property is the nested errors object; that object is
 * passed to the ErrorContentResponse adapter that Moshi returns. A body like
 * {"errors":{"content":["a"]}} therefore goes through both adapters, and unknown keys are skipped
 * at each level.
 */
package nl.teltetro.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see ErrorResponse
 */
class ErrorResponseJsonAdapter(
    moshi: Moshi
):JsonAdapter<ErrorResponse>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("errors")
    val errorContentAdapter: JsonAdapter<ErrorContentResponse> =
        moshi.adapter(
            ErrorContentResponse::class.java,
            emptySet(), "errors"
        )
    override fun fromJson(reader: JsonReader): ErrorResponse {
        reader.beginObject()
        var errorContentResponse: ErrorContentResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Same rules as the content adapter: a null errors value throws at once, a
                // repeated key keeps the last object, and a missing key throws once the object has
                // closed.
                0 -> errorContentResponse =
                    errorContentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "errors",
                        "errors",
                        reader
                    )
            }
        }
        reader.endObject()
        return ErrorResponse(
            errorContentResponse
                ?: throw Util.missingProperty(
                    "errors",
                    "errors",
                    reader
                )
        )
    }

    /**
     * A null ErrorResponse is refused rather than written as JSON null; otherwise the errors key
     * is always written.
     */
    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("errors")
        errorContentAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("ErrorResponse")
            append(')')
        }
    }
}
