/*
 * Converts UserResponse to and from JSON, handing the nested user_picture object to the Moshi
 * adapter for UserPictureResponse. fromJson gathers the three values in any key order, then checks
 * after endObject that all of them were present. Every field is required. A JSON null throws as
 * soon as it is read, and a missing key throws once the object is finished.
 */
package nl.teltetro.data.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserResponse?>() {

    private val options = JsonReader.Options.of("first_name", "last_name", "user_picture")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "firstName")

    /**
     * This adapter is obtained through moshi, so the nested object is read by the adapter Moshi
     * holds for UserPictureResponse, and the picture's own URLs may still be null.
     */
    private val userPictureResponseAdapter: JsonAdapter<UserPictureResponse> = moshi.adapter(
            UserPictureResponse::class.java, emptySet(), "userPicture")

    override fun toString() = "GeneratedJsonAdapter(UserResponse)"

    override fun fromJson(reader: JsonReader): UserResponse? {
        var firstName: String? = null
        var lastName: String? = null
        var userPicture: UserPictureResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "first_name", reader)
                1 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "last_name", reader)
                // An explicit null picture fails, but an empty object {} is accepted and gives a
                // picture with both URLs null.
                2 -> userPicture = userPictureResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userPicture", "user_picture", reader)
            }
        }
        reader.endObject()
        // For example, {"first_name":"A","user_picture":{}} gets this far and then throws because
        // last_name is missing.
        return UserResponse(
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                userPicture = userPicture ?: throw Util.missingProperty("userPicture", "user_picture", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("user_picture")
        userPictureResponseAdapter.toJson(writer, value_.userPicture)
        writer.endObject()
    }
}
