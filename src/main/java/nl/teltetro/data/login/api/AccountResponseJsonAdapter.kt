/*
 * Converts AccountResponse to and from JSON with Moshi's streaming reader and writer. The
 * constructor fetches one delegate adapter per value type from the Moshi instance, and both
 * fromJson and toJson route every field through those delegates. Reading collects each field into
 * a nullable local and builds the object only after the closing brace, so the required-field
 * checks run once the whole object has been seen.
 */
package nl.teltetro.data.login.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.user.UserPictureResponse
import com.squareup.moshi.internal.Util

class AccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResponse>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, so
     * "profile_id" yields 1, and the when branches in fromJson must use the same numbering.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "profile_id",
        "token",
        "refresh_token",
        "first_name",
        "last_name",
        "email",
        "user_picture"
    )

    /**
     * Shared by uid, token and refresh_token; the "uid" argument only names the property Moshi
     * reports if no String adapter can be found.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(),
        "uid"
    )

    val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!,
        emptySet<Annotation>(),
        "profileId"
    )

    /**
     * Used for first_name, last_name and email, the fields that accept JSON null.
     */
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(),
        "firstName"
    )

    val userPictureAdapter: JsonAdapter<UserPictureResponse> = moshi.adapter<UserPictureResponse>(
        UserPictureResponse::class.java,
        emptySet<Annotation>(),
        "userPicture"
    )

    override fun fromJson(reader: JsonReader): nl.teltetro.data.login.api.AccountResponse {
        var uid: String? = null
        var profileId: Int? = null
        var token: String? = null
        var refreshToken: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var userPicture: UserPictureResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // A key not in options returns -1, and skipping both its name and its value
                    // keeps the reader on the next key, so extra fields in the payload are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required key fails at once with unexpectedNull; a
                // repeated key overwrites the earlier value, so the last one wins.
                0 -> uid = this.stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "uid", "uid", reader
                )

                1 -> profileId = this.intAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "profileId", "profile_id", reader
                )

                2 -> token = this.stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "token", "token", reader
                )

                3 -> refreshToken = this.stringAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "refreshToken", "refresh_token", reader
                )

                // Optional fields end up null whether the value is JSON null or the key never
                // appears.
                4 -> firstName = this.nullableStringAdapter.fromJson(reader)
                5 -> lastName = this.nullableStringAdapter.fromJson(reader)
                6 -> email = this.nullableStringAdapter.fromJson(reader)
                7 -> userPicture = this.userPictureAdapter.fromJson(
                    reader
                )
                ?: throw Util.unexpectedNull(
                    "userPicture",
                    "user_picture",
                    reader
                )
            }
        }
        reader.endObject()
        // A required local that is still null here means its key was absent, so missingProperty is
        // thrown; for example, a body without "token" fails even if every other field is present.
        return nl.teltetro.data.login.api.AccountResponse(
            uid = if (uid != null) uid else throw Util.missingProperty("uid", "uid", reader),
            profileId = if (profileId != null) profileId else throw Util.missingProperty(
                "profileId",
                "profile_id",
                reader
            ),
            token = if (token != null) token else throw Util.missingProperty(
                "token",
                "token",
                reader
            ),
            refreshToken = if (refreshToken != null) refreshToken else throw Util.missingProperty(
                "refreshToken",
                "refresh_token",
                reader
            ),
            firstName = firstName,
            lastName = lastName,
            email = email,
            userPicture = if (userPicture != null) userPicture else throw Util.missingProperty(
                "userPicture",
                "user_picture",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: nl.teltetro.data.login.api.AccountResponse?) {
        // A null value is rejected, so callers that need to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value.uid)
        writer.name("profile_id")
        this.intAdapter.toJson(writer, value.profileId)
        writer.name("token")
        this.stringAdapter.toJson(writer, value.token)
        writer.name("refresh_token")
        this.stringAdapter.toJson(writer, value.refreshToken)
        // The writer's serializeNulls setting decides whether a null first name is written as null
        // or dropped along with its name.
        writer.name("first_name")
        this.nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        this.nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("email")
        this.nullableStringAdapter.toJson(writer, value.email)
        writer.name("user_picture")
        this.userPictureAdapter.toJson(writer, value.userPicture)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("AccountResponse").append(')').toString()
    }
}
