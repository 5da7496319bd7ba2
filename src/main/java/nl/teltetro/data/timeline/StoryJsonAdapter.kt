/*
 * Converts Story objects to and from JSON objects with Moshi. fromJson collects the four keys in
 * any order, skips unknown keys and requires only id; description, streams and stories may be null
 * or absent and then stay null. toJson writes all four keys in a fixed order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StoryJsonAdapter(moshi: Moshi) : JsonAdapter<Story>() {
    /**
     * selectName returns the index of the matched key in this list, and the when branches 0 to 3
     * below rely on that order.
     */
    @JvmField val options: JsonReader.Options = JsonReader.Options.of("id", "description", "streams", "stories")

    @JvmField val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    @JvmField val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * Builds a List<Streams> adapter that hands each element to the Streams adapter.
     */
    @JvmField val streamsAdapter: JsonAdapter<List<Streams>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Streams::class.java), emptySet(), "streams")

    @JvmField val storiesAdapter: JsonAdapter<Stories?> = moshi.adapter(Stories::class.java, emptySet(), "stories")

    override fun toString(): String {
        // Capacity 27 is the exact length of the result: 21 for the prefix, 5 for Story and 1 for
        // the parenthesis.
        val sb = StringBuilder(27)
        sb.append("GeneratedJsonAdapter(").append("Story").append(')')
        return sb.toString()
    }

    override fun toJson(writer: JsonWriter, value: Story?) {
        // A null value throws rather than being written as JSON null; wrap the adapter with
        // nullSafe() to allow nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            idAdapter.toJson(writer, value.id)
            writer.name("description")
            descriptionAdapter.toJson(writer, value.description)
            writer.name("streams")
            streamsAdapter.toJson(writer, value.streams)
            writer.name("stories")
            storiesAdapter.toJson(writer, value.stories)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): Story {
        reader.beginObject()

        var id: String? = null
        var description: String? = null
        var streams: List<Streams>? = null
        var stories: Stories? = null

        while (reader.hasNext()) {
            // No else branch is needed, because selectName only returns -1 or an index into the
            // four options.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for id fails here, while an absent id fails when
                        // the Story is built below.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                // Nullable properties take whatever their adapters return, including null, with no
                // checks.
                1 -> description = descriptionAdapter.fromJson(reader)
                2 -> streams = streamsAdapter.fromJson(reader)
                3 -> stories = storiesAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return Story(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            description = description,
            streams = streams,
            stories = stories,
        )
    }
}
