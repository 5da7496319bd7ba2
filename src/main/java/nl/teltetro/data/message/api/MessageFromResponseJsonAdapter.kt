/*
 * Converts MessageFromResponse to and from JSON with Moshi. fromJson reads name and image through
 * one nullable String delegate and skips any other field. It never fails on a missing or null
 * value, since both properties are optional. toJson writes both names, with null for absent
 * values.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageFromResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MessageFromResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "image")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "name")

    override fun fromJson(reader: JsonReader): MessageFromResponse {
        var name: String? = null
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for name, 1 for image and -1 for anything else, following the
            // order of the options table.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                1 -> image = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageFromResponse(
            name = name,
            image = image
        )
    }

    override fun toJson(writer: JsonWriter, value_: MessageFromResponse?) {
        // Passing null throws. Callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
            .append("MessageFromResponse").append(')') }
}
