/*
 * Converts AsyncMessageItemResponse to and from a JSON object with Moshi. fromJson goes through
 * the object's fields, matching each name against a prepared options table. It parses uuid through
 * a String delegate adapter and skips every other field. toJson writes the single uuid field back.
 * The uuid must be present and non-null, or reading fails with a Moshi error.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AsyncMessageItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AsyncMessageItemResponse>() {
    /**
     * selectName returns the index in this table, so "uuid" maps to branch 0 and any other name to
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uuid")

    override fun fromJson(reader: JsonReader): AsyncMessageItemResponse {
        var uuid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for uuid fails here, as soon as it is read. The error carries the
                // reader's current path.
                0 -> uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid",
                    "uuid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A uuid field that never appeared is reported as missing, which is a separate error from
        // an explicit null.
        return AsyncMessageItemResponse(
            uuid = uuid ?: throw Util.missingProperty("uuid", "uuid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AsyncMessageItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("AsyncMessageItemResponse").append(')') }
}
