/*
 * Reads and writes SessionResponse as a two-key JSON object, using one String adapter from Moshi
 * for both fields. fromJson gathers each value into a nullable local, ignores unknown keys and
 * validates only after endObject; toJson writes both keys in a fixed order.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionResponse>() {
    /**
     * Index 0 is "token" and 1 is "refresh_token", and the when in fromJson depends on this order.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "token",
        "refresh_token"
    )

    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "token")

    override fun fromJson(reader: JsonReader): nl.teltetro.data.login.api.SessionResponse {
        var token: String? = null
        var refreshToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A token that is present but null throws at once; a token given twice keeps the
                // second value.
                0 -> token = this.stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "token", "token", reader
                )

                1 -> refreshToken = this.stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "refreshToken", "refresh_token", reader
                )

                -1 -> {
                    // Unmatched keys (-1) are skipped whole, including nested values, so the loop
                    // stays on key boundaries.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails here; for example,
        // {"token":"a"} throws missingProperty for refresh_token.
        return nl.teltetro.data.login.api.SessionResponse(token = if (token != null) token else throw Util.missingProperty(
            "token",
            "token",
            reader
        ), refreshToken = if (refreshToken != null) refreshToken else throw Util.missingProperty(
            "refreshToken",
            "refresh_token",
            reader
        ))
    }

    override fun toJson(writer: JsonWriter, value: nl.teltetro.data.login.api.SessionResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        this.stringAdapter.toJson(writer, value.token)
        writer.name("refresh_token")
        this.stringAdapter.toJson(writer, value.refreshToken)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("SessionResponse").append(')').toString()
    }
}
