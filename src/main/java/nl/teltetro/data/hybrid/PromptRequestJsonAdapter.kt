/*
 * Reads and writes PromptRequest as a JSON object with the keys title, placeholder, default,
 * button and keyboard. fromJson collects each key by its index in options and skips unknown keys.
 * It builds the object once the JSON object closes and fails if title, placeholder or button is
 * missing or null. toJson writes all five keys in the same order.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [PromptRequest].
 */
class PromptRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PromptRequest>() {
    /**
     * Positions 0 to 4 match the when branches in fromJson, so reordering names here without
     * changing those branches mixes up the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "placeholder", "default", "button", "keyboard")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * This adapter serves the two optional keys, default and keyboard, where null is accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "default")

    override fun fromJson(reader: JsonReader): PromptRequest {
        var title: String? = null
        var placeholder: String? = null
        // It holds the JSON key "default", which is passed on as the constructor's default
        // parameter.
        var defaultValue: String? = null
        var button: String? = null
        var keyboard: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader,
                )

                1 -> placeholder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "placeholder", "placeholder", reader,
                )

                // There is no null check, so a missing or null default key both yield null.
                2 -> defaultValue = nullableStringAdapter.fromJson(reader)
                3 -> button = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "button", "button", reader,
                )

                4 -> keyboard = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped whole, name and value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing required keys are caught here, after the whole object is read, so a repeated key
        // keeps its last value.
        return PromptRequest(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            placeholder = placeholder ?: throw Util.missingProperty("placeholder", "placeholder", reader),
            default = defaultValue,
            button = button ?: throw Util.missingProperty("button", "button", reader),
            keyboard = keyboard,
        )
    }

    override fun toJson(writer: JsonWriter, request: PromptRequest?) {
        val v = request ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("title"); stringAdapter.toJson(writer, v.title)
        writer.name("placeholder"); stringAdapter.toJson(writer, v.placeholder)
        // A null default is handed to the writer, which emits it only if serializeNulls is on.
        writer.name("default"); nullableStringAdapter.toJson(writer, v.default)
        writer.name("button"); stringAdapter.toJson(writer, v.button)
        writer.name("keyboard"); nullableStringAdapter.toJson(writer, v.keyboard)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PromptRequest)"
}
