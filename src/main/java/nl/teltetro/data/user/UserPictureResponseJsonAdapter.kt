/*
 * Maps UserPictureResponse to and from a JSON object with the keys url and thumb_url. Both fields
 * are nullable, so fromJson never fails on a missing or null key, and {} yields an object with
 * both URLs null.
 */
package nl.teltetro.data.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserPictureResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserPictureResponse?>() {

    private val options = JsonReader.Options.of("url", "thumb_url")

    /**
     * One nullable string adapter serves both url and thumb_url.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "url")

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserPictureResponse)"
    }

    override fun fromJson(reader: JsonReader): UserPictureResponse? {
        var url: String? = null
        var thumbUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is url and index 1 is thumb_url, following the order in options, and any
            // other key is skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> url = stringAdapter.fromJson(reader)
                1 -> thumbUrl = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserPictureResponse(
                url = url,
                thumbUrl = thumbUrl)
    }

    override fun toJson(writer: JsonWriter, value_: UserPictureResponse?) {
        // Both keys are written even when null, and the writer's serializeNulls setting decides
        // whether the nulls reach the output.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("thumb_url")
        stringAdapter.toJson(writer, value_.thumbUrl)
        writer.endObject()
    }
}
