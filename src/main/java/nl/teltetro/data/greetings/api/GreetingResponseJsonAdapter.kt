/*
 * Converts GreetingResponse to and from a JSON object with four snake_case keys. fromJson matches
 * keys by index against the options list and keeps each value in its own nullable local, so keys
 * can arrive in any order and unknown keys are skipped. Only after endObject does it check that
 * all four fields were seen, and then it builds the object. One Date adapter serves both time
 * fields and one String adapter serves both message fields. toJson writes the four keys back under
 * the same JSON names.
 */
package nl.teltetro.data.greetings.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class GreetingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GreetingResponse>() {
    /**
     * Index positions 0 to 3 here match the when branches in fromJson, so the list and the
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_time",
            "end_time", "public_message", "personalized_message")

    /**
     * One Date adapter serves both start_time and end_time; the third argument only names the
     * property in lookup error messages.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "startTime")

    /**
     * Likewise, one String adapter covers both message fields, although it is named only after
     * publicMessage.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "publicMessage")

    /**
     * 38 fits exactly: 21 characters for the prefix, 16 for GreetingResponse and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("GreetingResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): GreetingResponse {
        var startTime: Date? = null
        var endTime: Date? = null
        var publicMessage: String? = null
        var personalizedMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error calls pass both the Kotlin property name and its JSON key, for example
                // startTime and start_time, so the message shows both; a JSON null throws at once.
                0 -> startTime = dateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("startTime", "start_time", reader)
                1 -> endTime = dateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("endTime", "end_time", reader)
                2 -> publicMessage = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("publicMessage", "public_message", reader)
                3 -> personalizedMessage = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("personalizedMessage",
                                "personalized_message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped after the name, or the next hasNext and selectName
                    // would land on that value instead of a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked in declaration order, and the first absent one is reported;
        // for example, if end_time and public_message are both missing, the error names endTime.
        return GreetingResponse(
                startTime = startTime ?: throw Util.missingProperty("startTime",
                        "start_time", reader),
                endTime = endTime ?: throw Util.missingProperty("endTime", "end_time",
                        reader),
                publicMessage = publicMessage ?: throw Util.missingProperty("publicMessage",
                        "public_message", reader),
                personalizedMessage = personalizedMessage ?:
                        throw Util.missingProperty("personalizedMessage",
                        "personalized_message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GreetingResponse?) {
        // Nulls are not accepted here; a nullSafe wrapper handles them before this method is
        // reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output uses the same snake_case keys that fromJson accepts, written in declaration
        // order.
        writer.name("start_time")
        dateAdapter.toJson(writer, value_.startTime)
        writer.name("end_time")
        dateAdapter.toJson(writer, value_.endTime)
        writer.name("public_message")
        stringAdapter.toJson(writer, value_.publicMessage)
        writer.name("personalized_message")
        stringAdapter.toJson(writer, value_.personalizedMessage)
        writer.endObject()
    }
}
