/*
 * Converts ProgramResponse to and from JSON objects with the keys title, presenters and
 * header_images, handing each value to an adapter obtained from the supplied Moshi. fromJson
 * gathers the fields into local variables while reading keys in any order, then builds the
 * response once the object closes; toJson writes the three keys back in a fixed order.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProgramResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgramResponse>() {
    /**
     * selectName maps these keys to indexes that drive the when branches in fromJson: 0 is title,
     * 1 presenters, 2 header_images, and any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "presenters", "header_images")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "title")

    private val presentersAdapter: JsonAdapter<List<Presenter>> = moshi.adapter<List<Presenter>>(Types.newParameterizedType(List::class.java, Presenter::class.java), emptySet(), "presenters")

    private val headerImagesAdapter: JsonAdapter<List<HeaderImages>> = moshi.adapter<List<HeaderImages>>(Types.newParameterizedType(List::class.java, HeaderImages::class.java), emptySet(), "headerImages")

    override fun fromJson(reader: JsonReader): ProgramResponse {
        var title: String? = null
        var presenters: List<Presenter>? = null
        var headerImages: List<HeaderImages>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys fails at once with
                // unexpectedNull, while a repeated key simply overwrites the earlier value.
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> presenters = presentersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("presenters", "presenters", reader)
                2 -> headerImages = headerImagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headerImages", "header_images", reader)
                -1 -> {
                    // Unknown keys are dropped name and value together, so extra fields in the
                    // payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are only detected after the whole object is read; a missing title or
        // presenters throws missingProperty, and missing header images take the class's default.
        return ProgramResponse(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            presenters = presenters ?: throw Util.missingProperty("presenters", "presenters", reader),
            headerImages = headerImages ?: listOf()
        )
    }

    /**
     * Every field is written, so empty header images come out as an empty array rather than being
     * omitted.
     */
    override fun toJson(writer: JsonWriter, value_: ProgramResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("presenters")
        presentersAdapter.toJson(writer, value_.presenters)
        writer.name("header_images")
        headerImagesAdapter.toJson(writer, value_.headerImages)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact length of the produced text
     * GeneratedJsonAdapter(ProgramResponse).
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProgramResponse").append(')')
    }
}
