/*
 * Converts Video objects to and from JSON objects with the keys id, type, duration, streams and
 * showAds, using one Moshi adapter per field type. fromJson reads the keys in any order into local
 * variables and records in a bit mask whether showAds was present. It then builds the Video either
 * through the plain constructor or through a cached reflective constructor that applies defaults.
 * toJson writes the five keys in a fixed order.
 */
package nl.teltetro.data.timeline

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VideoJsonAdapter(moshi: Moshi) : JsonAdapter<Video>() {
    // Cached synthetic constructor that fills in defaults for absent properties
    @Volatile
    private var constructorRef: Constructor<Video>? = null

    /**
     * The index of each name here is the value selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "duration",
            "streams", "showAds")

    /**
     * Shared by both id and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "duration")

    private val nullableListOfStreamsAdapter: JsonAdapter<List<Streams>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Streams::class.java),
                    emptySet(), "streams")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "showAds")

    override fun fromJson(reader: JsonReader): Video {
        var id: String? = null

        var type: String? = null

        var duration: Long? = null

        var streams: List<Streams>? = null

        // Starts as false, but when showAds is absent this value is passed with its mask bit still
        // set, so the constructor's own default is used instead.
        var showAds: Boolean? = false
        reader.beginObject()

        // Each cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                1 ->
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                2 ->
                    duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                            "duration", reader)
                // Unlike the other fields, an explicit JSON null is accepted here; an absent key
                // also leaves streams null.
                3 -> streams = nullableListOfStreamsAdapter.fromJson(reader)
                4 -> {
                    showAds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAds",
                            "showAds", reader)
                    // Bit 4 matches showAds' position as the fifth constructor parameter, and
                    // clearing it says the value just read is to be used.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // True only when showAds was read: starting from -1, clearing bit 4 gives exactly ~0x10,
        // and then every value is known so the plain constructor suffices.
        if (mask0 == 0x00000010.inv()) {
            return Video(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                    streams = streams,
                    showAds = showAds!!
            )
        } else {
            // The extra Int parameter carries mask0 and the marker parameter receives null; the
            // lookup runs on the first call that needs it and is stored in constructorRef for
            // later calls.
            val localConstructor: Constructor<Video> = this.constructorRef ?: Video::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java,
                            Long::class.javaPrimitiveType, List::class.java,
                            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Missing id, type or duration still throw before the reflective call; for example
            // {"id":"a","type":"b","duration":5} leaves mask0 at -1 and takes this path.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    type ?: throw Util.missingProperty("type", "type", reader),
                    duration ?: throw Util.missingProperty("duration", "duration", reader),
                    streams,
                    showAds,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null; callers who need null output wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Video?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // streams is handed to its adapter even when it is null.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("streams")
        nullableListOfStreamsAdapter.toJson(writer, value.streams)
        writer.name("showAds")
        booleanAdapter.toJson(writer, value.showAds)
        writer.endObject()
    }

    /**
     * Capacity 27 is the exact length: 21 for the prefix, 5 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Video").append(')')
    }
}
