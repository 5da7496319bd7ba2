/*
 * Converts between JSON objects and PollResponseFrame with Moshi. fromJson reads keys in any order
 * into nullable locals, throws if a required key is missing or null, builds the frame, and then
 * copies ids onto it. toJson writes every property in a fixed order. Keys are matched through
 * options, whose positions map to the when branches. Each value goes through one of the child
 * adapters, which are built once in the constructor from the shared Moshi instance. The JSON key
 * "data" maps to the poll property.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.poll.PollItemResponse

class PollResponseFrameJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PollResponseFrame>() {
    /**
     * selectName returns a key's position in this list. Reordering the list without reordering the
     * when branches in fromJson would send values to the wrong locals.
     */
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "station",
            "entity",
            "action",
            "data",
            "timestamp",
            "backlog",
            "ids",
        )

    /**
     * One String adapter serves station, entity and action. The trailing name only labels the
     * lookup in Moshi's error messages.
     */
    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "station")

    val pollItemResponseAdapter: JsonAdapter<PollItemResponse> =
        moshi.adapter(PollItemResponse::class.java, emptySet(), "poll")

    val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timestamp")

    /**
     * Rejects a backlog that is fractional or outside the Int range, such as 3000000000, instead
     * of truncating it.
     */
    val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "backlog")

    /**
     * A List type argument must be a boxed type, hence javaObjectType for Int.
     */
    val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "ids",
        )

    override fun fromJson(reader: JsonReader): PollResponseFrame {
        var station: String? = null
        var entity: String? = null
        var action: String? = null
        var poll: PollItemResponse? = null
        var timestamp: Long? = null
        var backlog: Int? = null
        var ids: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit JSON null for a
                // required key throws at once, while an absent key only fails after the loop.
                0 -> station = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("station", "station", reader)
                1 -> entity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity", "entity", reader)
                2 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                3 -> poll = pollItemResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poll", "data", reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                5 -> backlog = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backlog", "backlog", reader)
                6 -> ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids", reader)
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // ids is not a constructor argument, so it can only be set after construction. An explicit
        // null for ids has already thrown inside the loop.
        return PollResponseFrame(
            station = station ?: throw Util.missingProperty("station", "station", reader),
            entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
            action = action ?: throw Util.missingProperty("action", "action", reader),
            poll = poll ?: throw Util.missingProperty("poll", "data", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            backlog = backlog ?: throw Util.missingProperty("backlog", "backlog", reader),
        ).apply {
            // Keep the frame's default ids when the JSON has none
            this.ids = ids ?: this.ids
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PollResponseFrame?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("station")
        stringAdapter.toJson(writer, value_.station)
        writer.name("entity")
        stringAdapter.toJson(writer, value_.entity)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("data")
        pollItemResponseAdapter.toJson(writer, value_.poll)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("backlog")
        intAdapter.toJson(writer, value_.backlog)
        writer.name("ids")
        listOfIntAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    /**
     * The capacity 39 is the 21-character prefix plus the 17-character type name plus the closing
     * parenthesis, so the builder never grows.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("PollResponseFrame").append(')')
        }
}
