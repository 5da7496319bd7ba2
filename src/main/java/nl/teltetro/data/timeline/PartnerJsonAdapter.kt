/*
 * Converts a Partner to and from a JSON object whose only recognised key is "name". fromJson walks
 * the keys against the options table, keeps the "name" value and skips every other key with its
 * value, then fails if no name was seen; toJson writes exactly that one key.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PartnerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Partner>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
    )

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name",
    )

    /**
     * Capacity 29 is the exact length of the text built below: 21 for the prefix, 7 for "Partner"
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Partner").append(')')
    }

    override fun fromJson(reader: JsonReader): Partner {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is "name"; a JSON null fails at once, and a repeated key overwrites the
                // earlier value.
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw unexpectedNull("name", "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Partner(
            name = name ?: throw missingProperty("name", "name", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Partner?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
