/*
 * Converts UserInfo to and from a JSON object through Moshi. fromJson reads keys in any order and
 * stores each known value in a nullable local. Only after endObject does it check that the four
 * required fields were seen, and then it calls the constructor. It uses three delegate adapters: a
 * non-null string adapter for uid, token and refreshToken, an Int adapter for profileId, and a
 * nullable string adapter for the name and URL fields. toJson writes all eight keys in a fixed
 * order.
 */
package nl.teltetro.data.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo?>() {

    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * rely on it, so reordering one without the other mixes up fields.
     */
    private val options = JsonReader.Options.of("uid", "profileId", "token", "refreshToken", "firstName", "lastName", "photoUrl", "thumbnailUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "uid")

    /**
     * Reads profileId as a JSON number, and fromJson rejects a null result.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "profileId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "firstName")
    override fun toString(): String {
        return "GeneratedJsonAdapter(UserInfo)"
    }

    override fun fromJson(reader: JsonReader): UserInfo? {
        var uid: String? = null
        // This is Int? rather than Int, so that a missing profileId stays distinct from 0 until
        // the final check.
        var profileId: Int? = null
        var token: String? = null
        var refreshToken: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photoUrl: String? = null
        var thumbnailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their whole value, even when that value is a
            // nested object or array.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A required field throws at once on an explicit JSON null, and the error names
                // both the Kotlin property and the JSON key.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> profileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profileId", "profileId", reader)
                2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                3 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken", "refreshToken", reader)
                4 -> firstName = nullableStringAdapter.fromJson(reader)
                5 -> lastName = nullableStringAdapter.fromJson(reader)
                6 -> photoUrl = nullableStringAdapter.fromJson(reader)
                7 -> thumbnailUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required key that never appeared throws here. For example,
        // {"uid":"a","token":"t","refreshToken":"r"} fails on profileId, while omitted optional
        // keys just stay null.
        return UserInfo(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                profileId = profileId ?: throw Util.missingProperty("profileId", "profileId", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refreshToken", reader),
                firstName = firstName,
                lastName = lastName,
                photoUrl = photoUrl,
                thumbnailUrl = thumbnailUrl)
    }

    override fun toJson(writer: JsonWriter, value_: UserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("profileId")
        intAdapter.toJson(writer, value_.profileId)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.name("thumbnailUrl")
        nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.endObject()
    }
}
