/*
 * Converts User to and from JSON with Moshi's streaming API, using User's key names rather than
 * AccountResponse's, so the two formats are not interchangeable. Three delegate adapters cover all
 * nine fields. fromJson fills nullable locals in a select-by-index loop and checks the four
 * required fields after the object closes, while toJson writes all nine keys in declaration order.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    /**
     * Each key's position is the index matched in fromJson, so "UID" is 0 and "thumbUrl" is 8.
     * Matching is exact, which means a lowercase "uid" key from an AccountResponse body returns -1
     * and is skipped.
     */
    val options = JsonReader.Options.of(
        "UID", "profile_id", "token", "refreshToken",
        "firstName", "lastName", "email", "photoURL", "thumbUrl"
    )

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "uid")
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "profileId")
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "firstName"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(User)"
    }

    override fun fromJson(reader: JsonReader): User {
        var uid: String? = null
        var profileId: Int? = null
        var token: String? = null
        var refreshToken: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var photoUrl: String? = null
        var thumbUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so reading resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required keys fail right away when their value is JSON null, while the optional
                // keys below accept null and stay null when absent.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw unexpectedNull("uid", "UID", reader)
                1 -> profileId = intAdapter.fromJson(reader) ?: throw unexpectedNull("profileId", "profile_id", reader)
                2 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token", reader)
                3 -> refreshToken =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("refreshToken", "refreshToken", reader)
                4 -> firstName = nullableStringAdapter.fromJson(reader)
                5 -> lastName = nullableStringAdapter.fromJson(reader)
                6 -> email = nullableStringAdapter.fromJson(reader)
                7 -> photoUrl = nullableStringAdapter.fromJson(reader)
                8 -> thumbUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The Elvis throws catch keys that never appeared, checked in argument order: an object
        // holding only "UID" and "token" fails on profile_id first.
        return User(
            uid = uid ?: throw missingProperty("uid", "UID", reader),
            profileId = profileId ?: throw missingProperty("profileId", "profile_id", reader),
            token = token ?: throw missingProperty("token", "token", reader),
            refreshToken = refreshToken ?: throw missingProperty("refreshToken", "refreshToken", reader),
            firstName = firstName,
            lastName = lastName,
            email = email,
            photoUrl = photoUrl,
            thumbUrl = thumbUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // Writing a null User throws; wrap this adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UID")
        stringAdapter.toJson(writer, value.uid)
        writer.name("profile_id")
        intAdapter.toJson(writer, value.profileId)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("refreshToken")
        stringAdapter.toJson(writer, value.refreshToken)
        // Null optional values go through the nullable adapter, and the writer's serializeNulls
        // setting decides whether they are written as null or left out.
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("photoURL")
        nullableStringAdapter.toJson(writer, value.photoUrl)
        writer.name("thumbUrl")
        nullableStringAdapter.toJson(writer, value.thumbUrl)
        writer.endObject()
    }

}
