/*
 * Converts PodcastClipsResponse to and from a JSON object whose "data" key holds the clip list and
 * whose "meta" key holds the metadata. Both directions hand the values to adapters looked up once
 * from the shared Moshi instance. Reading requires both keys, and writing emits them in a fixed
 * order.
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PodcastClipsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PodcastClipsResponse>() {

    /**
     * Index 0 is "data" and index 1 is "meta". The when branches in fromJson depend on this order.
     */
    private val options = JsonReader.Options.of("data", "meta")
    private val clipsAdapter = moshi.adapter<List<ClipResponse>>(
        Types.newParameterizedType(List::class.java, ClipResponse::class.java),
        emptySet(),
        "clips",
    )
    private val metaAdapter = moshi.adapter<MetaResponse>(MetaResponse::class.java, emptySet(), "meta")

    override fun fromJson(reader: JsonReader): PodcastClipsResponse {
        var clips: List<ClipResponse>? = null
        var meta: MetaResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails at once. A repeated key overwrites the earlier
                // value.
                0 -> clips = clipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clips", "data", reader)
                1 -> meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object missing either key, including {}, fails here, after the whole object has been
        // consumed.
        return PodcastClipsResponse(
            clips = clips ?: throw Util.missingProperty("clips", "data", reader),
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PodcastClipsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        clipsAdapter.toJson(writer, value.clips)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PodcastClipsResponse").append(')')
    }
}
