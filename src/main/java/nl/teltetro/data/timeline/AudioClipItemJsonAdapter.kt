/*
 * Converts AudioClipItem to and from JSON objects with Moshi. The constructor looks up one
 * delegate adapter per field type, and several fields share an adapter. fromJson streams the
 * object, matches each key by its index in options, gathers the values in nullable locals and then
 * calls the constructor, throwing when a required field is missing or explicitly null. toJson
 * writes all sixteen keys in a fixed order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class AudioClipItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioClipItem>() {
    /**
     * selectName returns the position of a key in this list, and the when branches 0 to 15 in
     * fromJson depend on that position, so inserting a name here shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("id", "publishedAt", "title", "images", "tags", "comments", "url", "description", "descriptionHtml",
            "duration", "audioUrl", "clipPublishedAt", "audioclipId", "season", "episode", "commentsAllowed")

    /**
     * Int::class.java is the primitive int type, so this adapter serves only the non-null id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, setOf(), "publishedAt")

    /**
     * title and the four nullable strings resolve the same String class; the difference lies only
     * in how fromJson treats a null result.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "title")

    private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, setOf(), "images")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Tag::class.java),
        setOf(), "tags")

    private val featuredCommentsAdapter: JsonAdapter<FeaturedComments> = moshi.adapter(FeaturedComments::class.java,
        setOf(), "comments")

    /**
     * One nullable adapter reads url, description, descriptionHtml and audioUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "url")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, setOf(), "duration")

    /**
     * javaObjectType gives the boxed Integer, so a JSON null can come back as null for
     * audioclipId, season and episode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "audioclipId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(), "commentsAllowed")

    override fun fromJson(reader: JsonReader): AudioClipItem {
        var id: Int? = null
        var publishedAt: Date? = null
        var title: String? = null
        var images: Images? = null
        var tags: List<Tag>? = null
        var comments: FeaturedComments? = null
        var url: String? = null
        var description: String? = null
        var descriptionHtml: String? = null
        // Required primitives are held as nullable locals so that "key absent" stays detectable
        // until the constructor call.
        var duration: Double? = null
        var audioUrl: String? = null
        var clipPublishedAt: Date? = null
        var audioclipId: Int? = null
        var season: Int? = null
        var episode: Int? = null
        // Starting at true means a missing key keeps the same default as the constructor, while an
        // explicit null still throws below.
        var commentsAllowed = true

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value of an unknown key, including a nested
                    // object or array, which keeps the reader aligned on the next name.
                    reader.skipValue()
                }
                // An explicit null for a required field fails here at once with unexpectedNull; a
                // key that never appears is caught after the loop instead.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> publishedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                // tags accepts null, so both an absent key and a JSON null leave it null.
                4 -> tags = nullableListOfTagAdapter.fromJson(reader)
                5 -> comments = featuredCommentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments", "comments", reader)
                6 -> url = nullableStringAdapter.fromJson(reader)
                7 -> description = nullableStringAdapter.fromJson(reader)
                8 -> descriptionHtml = nullableStringAdapter.fromJson(reader)
                9 -> duration = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                10 -> audioUrl = nullableStringAdapter.fromJson(reader)
                11 -> clipPublishedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipPublishedAt", "clipPublishedAt", reader)
                12 -> audioclipId = nullableIntAdapter.fromJson(reader)
                13 -> season = nullableIntAdapter.fromJson(reader)
                14 -> episode = nullableIntAdapter.fromJson(reader)
                15 -> commentsAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentsAllowed", "commentsAllowed", reader)
            }
        }
        // endObject is needed after the loop so the reader is left positioned after the closing
        // brace for the caller.
        reader.endObject()

        // Required locals still null at this point were never present in the object; e.g. JSON
        // without "duration" leaves duration null and throws missingProperty here.
        return AudioClipItem(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            publishedAt = publishedAt
                ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
            title = title
                ?: throw Util.missingProperty("title", "title", reader),
            images = images
                ?: throw Util.missingProperty("images", "images", reader),
            tags = tags,
            comments = comments
                ?: throw Util.missingProperty("comments", "comments", reader),
            url = url,
            description = description,
            descriptionHtml = descriptionHtml,
            duration = duration
                ?: throw Util.missingProperty("duration", "duration", reader),
            audioUrl = audioUrl,
            clipPublishedAt = clipPublishedAt
                ?: throw Util.missingProperty("clipPublishedAt", "clipPublishedAt", reader),
            audioclipId = audioclipId,
            season = season,
            episode = episode,
            commentsAllowed = commentsAllowed)
    }

    override fun toJson(writer: JsonWriter, value: AudioClipItem?) {
        if (value == null) {
            // The adapter itself refuses null; a caller that needs to write null has to use the
            // nullSafe() wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are always named here; whether a null value appears in the output or is
        // dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("publishedAt")
        dateAdapter.toJson(writer, value.publishedAt)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("comments")
        featuredCommentsAdapter.toJson(writer, value.comments)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("descriptionHtml")
        nullableStringAdapter.toJson(writer, value.descriptionHtml)
        writer.name("duration")
        doubleAdapter.toJson(writer, value.duration)
        writer.name("audioUrl")
        nullableStringAdapter.toJson(writer, value.audioUrl)
        writer.name("clipPublishedAt")
        dateAdapter.toJson(writer, value.clipPublishedAt)
        writer.name("audioclipId")
        nullableIntAdapter.toJson(writer, value.audioclipId)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value.season)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value.episode)
        writer.name("commentsAllowed")
        booleanAdapter.toJson(writer, value.commentsAllowed)
        writer.endObject()
    }

    /**
     * The fixed text only labels the adapter in logs and debugging output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AudioClipItem)"
}
