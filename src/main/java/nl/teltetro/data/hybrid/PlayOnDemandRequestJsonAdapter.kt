/*
 * Converts PlayOnDemandRequest to and from a JSON object key by key. fromJson walks the object
 * once and routes each known key, by its index in options, to a typed delegate adapter. A repeated
 * key keeps its last value. After the object closes, fromJson checks that the six required keys
 * arrived and then builds the object. toJson writes all eight keys in a fixed order through the
 * same delegates, so both directions depend on options and the when branches staying aligned.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [PlayOnDemandRequest].
 */
class PlayOnDemandRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PlayOnDemandRequest>() {
    /**
     * The index order here is the contract for the when in fromJson: audioId is 0 and openPlayer
     * is 7, so inserting a name shifts every branch after it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "audioId",
            "audioUrl",
            "description",
            "duration",
            "imageUrl",
            "title",
            "programName",
            "openPlayer",
        )

    /**
     * One shared adapter serves all five required string keys; the name passed only labels the
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "audioId")

    /**
     * It uses the primitive float type, so a null duration is rejected rather than passed through.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "duration")

    /**
     * It has the same String type as stringAdapter but is kept apart for the key whose null value
     * is allowed through.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "programName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "openPlayer")

    override fun fromJson(reader: JsonReader): PlayOnDemandRequest {
        // Each local starts as null to mean the key has not been seen yet, and the required ones
        // are checked after the loop.
        var audioId: String? = null
        var audioUrl: String? = null
        var description: String? = null
        var duration: Float? = null
        var imageUrl: String? = null
        var title: String? = null
        var programName: String? = null
        var openPlayer: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null on a required key fails here at once, rather than later as
                // a missing property.
                0 -> audioId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "audioId", "audioId", reader,
                )

                1 -> audioUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "audioUrl", "audioUrl", reader,
                )

                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "description", "description", reader,
                )

                3 -> duration = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "duration", "duration", reader,
                )

                4 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageUrl", "imageUrl", reader,
                )

                5 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title", reader,
                )

                // An absent key and an explicit null both leave programName and openPlayer null.
                6 -> programName = nullableStringAdapter.fromJson(reader)
                7 -> openPlayer = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys, for example "extra": 1, are read past name first and then
                    // value, so the reader stays in step with the object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared fails only here, after endObject; an object holding
        // every key but title gets through the loop and is rejected at finalTitle.
        val finalAudioId = audioId ?: throw Util.missingProperty("audioId", "audioId", reader)
        val finalAudioUrl = audioUrl ?: throw Util.missingProperty("audioUrl", "audioUrl", reader)
        val finalDescription = description ?: throw Util.missingProperty("description", "description", reader)
        val finalDuration = duration ?: throw Util.missingProperty("duration", "duration", reader)
        val finalImageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader)
        val finalTitle = title ?: throw Util.missingProperty("title", "title", reader)

        return PlayOnDemandRequest(
            audioId = finalAudioId,
            audioUrl = finalAudioUrl,
            description = finalDescription,
            duration = finalDuration,
            imageUrl = finalImageUrl,
            title = finalTitle,
            programName = programName,
            openPlayer = openPlayer,
        )
    }

    override fun toJson(writer: JsonWriter, request: PlayOnDemandRequest?) {
        // Null requests are refused, so callers that need null support must wrap the adapter with
        // nullSafe().
        val v = request ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("audioId"); stringAdapter.toJson(writer, v.audioId)
        writer.name("audioUrl"); stringAdapter.toJson(writer, v.audioUrl)
        writer.name("description"); stringAdapter.toJson(writer, v.description)
        writer.name("duration"); floatAdapter.toJson(writer, v.duration)
        writer.name("imageUrl"); stringAdapter.toJson(writer, v.imageUrl)
        writer.name("title"); stringAdapter.toJson(writer, v.title)
        // Whether a null programName or openPlayer is actually emitted depends on the writer's
        // serializeNulls setting.
        writer.name("programName"); nullableStringAdapter.toJson(writer, v.programName)
        writer.name("openPlayer"); nullableBooleanAdapter.toJson(writer, v.openPlayer)
        writer.endObject()
    }

    /**
     * A fixed label is shown when the adapter itself is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(PlayOnDemandRequest)"
}
