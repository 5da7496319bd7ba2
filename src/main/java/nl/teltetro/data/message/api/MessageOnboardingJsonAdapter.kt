/*
 * Converts MessageOnboarding to and from a JSON object with the keys content and from. fromJson
 * reads the keys in any order into nullable locals and skips unknown ones. It then requires both
 * keys to be present and non-null before it builds the value. toJson writes both keys in a fixed
 * order, using the two field adapters taken from the Moshi instance at construction.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class MessageOnboardingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageOnboarding>() {

    /**
     * Index 0 is content and index 1 is from, matching the numbering of the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "content",
        "from"
    )
    private val contentAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "content"
    )
    private val fromAdapter: JsonAdapter<MessageFromResponse> = moshi.adapter(
        MessageFromResponse::class.java,
        emptySet(), "from"
    )

    override fun fromJson(reader: JsonReader): MessageOnboarding {
        reader.beginObject()
        // Holds the value read from the content key.
        var message: String? = null
        var from: MessageFromResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = contentAdapter.fromJson(reader)
                    // An explicit null fails at once with the reader's path, which is a separate
                    // error from the key being absent.
                    if (message == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }

                1 -> {
                    from = fromAdapter.fromJson(reader)
                    if (from == null) {
                        throw Util.unexpectedNull("from", "from", reader)
                    }
                }

                -1 -> {
                    // An unknown name is left unread by selectName, so it is skipped first and
                    // then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (message == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        // When both keys are absent, the error names content, because its check runs before this
        // one.
        return if (from != null) {
            MessageOnboarding(message, from)
        } else {
            throw Util.missingProperty("from", "from", reader)
        }
    }

    override fun toJson(writer: JsonWriter, onboarding: MessageOnboarding?) {
        if (onboarding == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, onboarding.content)
        writer.name("from")
        fromAdapter.toJson(writer, onboarding.from)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the exact length: 21 characters of GeneratedJsonAdapter( plus 17 of
        // MessageOnboarding plus one parenthesis.
        return buildString(39) {
            append("GeneratedJsonAdapter(")
                .append("MessageOnboarding")
                .append(')')
        }
    }
}
