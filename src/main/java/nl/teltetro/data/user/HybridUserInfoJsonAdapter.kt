/*
 * Reads and writes HybridUserInfo as a JSON object by walking a Moshi JsonReader and JsonWriter
 * directly. fromJson matches each key against options, keeps each value in a local, and builds the
 * object only after the closing brace, so key order does not matter. radioToken is the one
 * required key, and the other three are null when they are absent or null.
 */
package nl.teltetro.data.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HybridUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<HybridUserInfo?>() {

    /**
     * The position of each name here is the index selectName returns, so it must match the
     * branches in fromJson.
     */
    private val options = JsonReader.Options.of("push_token", "radioToken", "state", "stationPlayingId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "pushToken")

    override fun toString() = "GeneratedJsonAdapter(HybridUserInfo)"

    private val tokenAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): HybridUserInfo? {
        var token: String? = null
        var pushToken: String? = null
        var state: String? = null
        var stationPlayingId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped with its whole value, and a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> pushToken = stringAdapter.fromJson(reader)
                // An explicit null for radioToken fails here, while a missing radioToken fails
                // only once the whole object has been read.
                1 -> token = tokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "radioToken", reader)
                2 -> state = stringAdapter.fromJson(reader)
                3 -> stationPlayingId = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return HybridUserInfo(
                pushToken = pushToken,
                token = token ?: throw Util.missingProperty("token", "radioToken", reader),
                state = state,
                stationPlayingId = stationPlayingId
        )
    }

    override fun toJson(writer: JsonWriter, value_: HybridUserInfo?) {
        // All four keys are written, and the writer's serializeNulls setting decides whether the
        // null ones appear in the output.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("push_token")
        stringAdapter.toJson(writer, value_.pushToken)
        writer.name("radioToken")
        tokenAdapter.toJson(writer, value_.token)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("stationPlayingId")
        stringAdapter.toJson(writer, value_.stationPlayingId)
        writer.endObject()
    }
}
