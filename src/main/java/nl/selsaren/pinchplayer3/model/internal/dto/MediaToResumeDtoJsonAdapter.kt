/*
 * Converts MediaToResumeDto to and from a JSON object with the keys current_item_id,
 * current_item_index, position_ms and mediaIds, handing each value to a Moshi adapter looked up
 * once in the constructor. fromJson fills nullable locals in whatever key order arrives, skips
 * unknown keys, then builds the DTO, and fails on any key that is null or absent. toJson writes
 * all four keys in a fixed order and refuses a null value.
 */
package nl.selsaren.pinchplayer3.model.internal.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MediaToResumeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MediaToResumeDto>() {

    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson must keep this same order.
     */
    private val options = JsonReader.Options
        .of("current_item_id", "current_item_index", "position_ms", "mediaIds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "currentItemId"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet<Annotation>(),
        "currentItemIndex"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet<Annotation>(),
        "positionMs"
    )

    /**
     * Types.newParameterizedType keeps the String element type, so Moshi supplies an adapter for
     * List<String> rather than for a raw list.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "mediaIds"
    )

    override fun fromJson(reader: JsonReader): MediaToResumeDto {
        reader.beginObject()
        var currentItemId: String? = null
        var currentItemIndex: Int? = null
        var positionMs: Long? = null
        var mediaIds: List<String>? = null

        // Keys may arrive in any order, and a repeated key simply overwrites the value read
        // earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here throws unexpectedNull, which is reported apart from a
                // key that never appears.
                0 -> currentItemId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "currentItemId",
                        "current_item_id",
                        reader
                    )

                1 -> currentItemIndex = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "currentItemIndex",
                        "current_item_index",
                        reader
                    )

                2 -> positionMs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("positionMs", "position_ms", reader)

                3 -> mediaIds = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mediaIds", "mediaIds", reader)

                -1 -> {
                    // For an unknown key, both its name and its value must be consumed so that the
                    // next hasNext call sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Any local that is still null means its key was absent. For example, JSON without
        // position_ms throws missingProperty even when the other three keys are present.
        return MediaToResumeDto(
            currentItemId = currentItemId
                ?: throw Util.missingProperty("currentItemId", "current_item_id", reader),
            currentItemIndex = currentItemIndex
                ?: throw Util.missingProperty("currentItemIndex", "current_item_index", reader),
            positionMs = positionMs
                ?: throw Util.missingProperty("positionMs", "position_ms", reader),
            mediaIds = mediaIds
                ?: throw Util.missingProperty("mediaIds", "mediaIds", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MediaToResumeDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("current_item_id")
        stringAdapter.toJson(writer, value.currentItemId)
        writer.name("current_item_index")
        intAdapter.toJson(writer, value.currentItemIndex)
        writer.name("position_ms")
        longAdapter.toJson(writer, value.positionMs)
        writer.name("mediaIds")
        listOfStringAdapter.toJson(writer, value.mediaIds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MediaToResumeDto)"
    }
}
