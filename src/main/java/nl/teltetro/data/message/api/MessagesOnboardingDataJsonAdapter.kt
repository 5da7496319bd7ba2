/*
 * Converts MessagesOnboardingData to and from a JSON object with the single key
 * onboarding_messages. The list adapter is obtained for List<MessageOnboarding>, so Moshi's
 * adapter for MessageOnboarding reads and writes each element. fromJson skips any other key and
 * fails if onboarding_messages is null or absent. An empty array is accepted and yields an empty
 * list.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

internal class MessagesOnboardingDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessagesOnboardingData>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "onboarding_messages"
    )
    private val onboardingMessagesAdapter: JsonAdapter<List<MessageOnboarding>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            MessageOnboarding::class.java
        ),
        emptySet(), "onboardingMessages"
    )

    override fun fromJson(reader: JsonReader): MessagesOnboardingData {
        reader.beginObject()
        var onboardingMessages: List<MessageOnboarding>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key appears twice, the second list replaces the first rather than
                    // being added to it.
                    onboardingMessages = onboardingMessagesAdapter.fromJson(reader)
                    if (onboardingMessages == null) {
                        throw Util.unexpectedNull(
                            "onboardingMessages",
                            "onboarding_messages", reader
                        )
                    }
                }

                -1 -> {
                    // selectName does not consume an unrecognised name, so the name has to be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence check runs after endObject, so the whole object has been consumed before the
        // missing key is reported.
        return if (onboardingMessages != null) {
            MessagesOnboardingData(onboardingMessages)
        } else {
            throw Util.missingProperty(
                "onboardingMessages",
                "onboarding_messages", reader
            )
        }
    }

    override fun toJson(writer: JsonWriter, data: MessagesOnboardingData?) {
        if (data == null) {
            // This adapter accepts only a non-null value; writing a null is left to a nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("onboarding_messages")
        onboardingMessagesAdapter.toJson(writer, data.onboardingMessages)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact length: 21 characters of GeneratedJsonAdapter( plus 22 of
        // MessagesOnboardingData plus one parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(")
                .append("MessagesOnboardingData")
                .append(')')
        }
    }
}
