/*
 * Converts MediaResponse to and from JSON with Moshi. fromJson starts every field as null and
 * fills each one whose name matches the options table, skipping unknown fields. As a result, a
 * missing field and a JSON null both leave the property null, and reading never fails for absence.
 * toJson always writes all six names, emitting null for absent values, in the same order as the
 * options table.
 */
package nl.teltetro.data.message.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MediaResponse>() {
    /**
     * The position in this table is the index that selectName returns and that fromJson's branches
     * test, so order matters: type is 0 and height is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "media_url",
        "thumb_url", "duration", "width", "height")

    /**
     * One nullable String delegate serves type, media_url and thumb_url.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "duration")

    /**
     * The boxed Int type lets the delegate yield null; width and height share it.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "width")

    override fun fromJson(reader: JsonReader): MediaResponse {
        var type: String? = null
        var mediaUrl: String? = null
        var thumbUrl: String? = null
        var duration: Double? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated field overwrites the earlier value, so the last occurrence in the object
            // wins.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> mediaUrl = stringAdapter.fromJson(reader)
                2 -> thumbUrl = stringAdapter.fromJson(reader)
                3 -> duration = doubleAdapter.fromJson(reader)
                // A non-integral number such as 12.5 for width makes the Int delegate throw rather
                // than round.
                4 -> width = integerAdapter.fromJson(reader)
                5 -> height = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MediaResponse(
            type = type,
            mediaUrl = mediaUrl,
            thumbUrl = thumbUrl,
            duration = duration,
            width = width,
            height = height
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaResponse?) {
        // Passing null throws. Callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("media_url")
        stringAdapter.toJson(writer, value_.mediaUrl)
        writer.name("thumb_url")
        stringAdapter.toJson(writer, value_.thumbUrl)
        writer.name("duration")
        doubleAdapter.toJson(writer, value_.duration)
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)
        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
            .append("MediaResponse").append(')') }
}
