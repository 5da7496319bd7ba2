/*
 * Converts PodcastResponse to and from a JSON object with eleven keys. fromJson matches each key
 * by its index in options and collects its value into a local nullable variable, skipping unknown
 * keys. Only after the object closes does it check that the five required strings were seen.
 * Required strings share one adapter, optional strings share another, and the clip list uses a
 * parameterized List adapter. toJson passes every property, null ones included, to its adapter
 * under its key in options order.
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PodcastResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PodcastResponse>() {

    /**
     * The position of each name is the number matched in fromJson's when, so inserting or
     * reordering a name means renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "description", "description_html",
        "author", "publisher", "copyright", "language",
        "artwork_url", "category", "clips",
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * This is built from the same String class as stringAdapter, and only the Kotlin type differs.
     * The third argument is the property name reported in errors.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "author")
    private val clipsAdapter = moshi.adapter<List<ClipResponse>?>(
        Types.newParameterizedType(List::class.java, ClipResponse::class.java),
        emptySet(),
        "clips",
    )

    override fun fromJson(reader: JsonReader): PodcastResponse {
        // Every field starts as null. After the loop, a null means the key was never seen or, for
        // optional keys, that the adapter returned null.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var descriptionHtml: String? = null
        var author: String? = null
        var publisher: String? = null
        var copyright: String? = null
        var language: String? = null
        var artworkUrl: String? = null
        var category: String? = null
        var clips: List<ClipResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For required keys an explicit null throws immediately, reporting both the Kotlin
                // name and the JSON name. For example, "description_html": null is reported as
                // descriptionHtml.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                3 -> descriptionHtml = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descriptionHtml", "description_html", reader)
                // Whatever the adapter returns, null included, is stored without a check, so a
                // missing optional key also ends up null.
                4 -> author = nullableStringAdapter.fromJson(reader)
                5 -> publisher = nullableStringAdapter.fromJson(reader)
                6 -> copyright = nullableStringAdapter.fromJson(reader)
                7 -> language = nullableStringAdapter.fromJson(reader)
                8 -> artworkUrl = nullableStringAdapter.fromJson(reader)
                9 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader)
                // A missing or null clips key leaves clips null rather than an empty list.
                10 -> clips = clipsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing required keys are reported one at a time in constructor order, so an object
        // lacking both id and category fails on id.
        return PodcastResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            descriptionHtml = descriptionHtml ?: throw Util.missingProperty("descriptionHtml", "description_html", reader),
            author = author,
            publisher = publisher,
            copyright = copyright,
            language = language,
            artworkUrl = artworkUrl,
            category = category ?: throw Util.missingProperty("category", "category", reader),
            clips = clips,
        )
    }

    override fun toJson(writer: JsonWriter, value: PodcastResponse?) {
        // Null input is rejected rather than written as JSON null, so callers that need null
        // output must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("description_html")
        stringAdapter.toJson(writer, value.descriptionHtml)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("publisher")
        nullableStringAdapter.toJson(writer, value.publisher)
        writer.name("copyright")
        nullableStringAdapter.toJson(writer, value.copyright)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("artwork_url")
        nullableStringAdapter.toJson(writer, value.artworkUrl)
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("clips")
        clipsAdapter.toJson(writer, value.clips)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PodcastResponse").append(')')
    }
}
