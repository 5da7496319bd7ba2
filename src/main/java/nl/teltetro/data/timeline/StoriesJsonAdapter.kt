/*
 * Converts Stories to and from JSON by hand with Moshi's streaming reader and writer, mapping
 * previous_story_id and next_story_id onto the two constructor fields. Both fields share one Int
 * adapter taken from the Moshi instance when the adapter is built.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StoriesJsonAdapter(moshi: Moshi) : JsonAdapter<Stories>() {
    /**
     * The order of names here fixes the selectName results 0 and 1 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("previous_story_id", "next_story_id")
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "previousId")

    override fun fromJson(reader: JsonReader): Stories {
        reader.beginObject()

        // A key missing from the object leaves its field null, so {} yields Stories(null, null).
        var previousId: Int? = null
        var nextId: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> previousId = integerAdapter.fromJson(reader)
                1 -> nextId = integerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return Stories(previousId, nextId)
    }

    override fun toJson(writer: JsonWriter, value_: Stories?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, and each value goes to integerAdapter even when the id is
        // null.
        writer.beginObject()
        writer.name("previous_story_id")
        integerAdapter.toJson(writer, value_.previousId)
        writer.name("next_story_id")
        integerAdapter.toJson(writer, value_.nextId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Stories").append(')')
        }
    }
}
