/*
 * Converts between JSON objects and ClipResponse with a streaming reader and writer, never
 * building an intermediate map. The constructor looks up one Moshi adapter per value kind and
 * builds a fixed table of the fourteen key names, and fromJson and toJson reuse them on every
 * call. Reading matches each key against that table, stores the value in a local, and builds the
 * object only after the closing brace, once all ten required values are known. Writing emits the
 * same fourteen keys in declaration order.
 */
package nl.teltetro.data.listen.response

import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClipResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ClipResponse>() {
    /**
     * Key table whose positions 0 to 13 are the indices that selectName returns and that the
     * branches in fromJson switch on, so its order must match those branches.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val dateAdapter: JsonAdapter<Date>
    
    init {
        val options = JsonReader.Options.of("id", "podcast_id", "title", "audio_url", "description",
                "description_html", "duration_seconds", "embed_url", "episode", "episode_type",
                "image_url", "season", "published_utc", "video_url")
        this.options = options

        
        // This lookup is reused for all ten required string properties. The trailing name only
        // labels the lookup.
        val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
        this.stringAdapter = stringAdapter

        
        // The boxed Integer type is used so that a JSON null can come back as a Kotlin null for
        // episode and season.
        val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "episode")
        this.nullableIntAdapter = nullableIntAdapter

        
        // It resolves the same String type as stringAdapter. The difference is that its results
        // are stored without a null check.
        val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
                "episodeType")
        this.nullableStringAdapter = nullableStringAdapter

        
        // The Moshi instance passed in must be able to supply a Date adapter, or constructing this
        // adapter fails.
        val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "publishedAt")
        this.dateAdapter = dateAdapter
    }

    override fun toString(): String {
        // The capacity of 34 equals the length of the result: 21 characters for the prefix, 12 for
        // the class name and 1 for the closing parenthesis.
        val sb2 = StringBuilder(34)
        sb2.append("GeneratedJsonAdapter(")
        sb2.append("ClipResponse")
        sb2.append(')')
        return sb2.toString()
    }

    /**
     * Every local starts as null so that the end of the method can tell a missing key from a
     * present one. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): ClipResponse {
        reader.beginObject()
        var id: String? = null
        var podcastId: String? = null
        var title: String? = null
        var audioUrl: String? = null
        var description: String? = null
        var descriptionHtml: String? = null
        var durationSeconds: String? = null
        var embedUrl: String? = null
        var episode: Int? = null
        var episodeType: String? = null
        var imageUrl: String? = null
        var season: Int? = null
        var publishedAt: Date? = null
        var videoUrl: String? = null
        while (reader.hasNext()) {
            // Answers the position of the next name in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Here an explicit JSON null for a required key fails at once, naming both the
                    // Kotlin property and the JSON key. A key that is absent is caught only after
                    // the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    podcastId = stringAdapter.fromJson(reader)
                    if (podcastId == null) {
                        throw Util.unexpectedNull("podcastId", "podcast_id", reader)
                    }
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    audioUrl = stringAdapter.fromJson(reader)
                    if (audioUrl == null) {
                        throw Util.unexpectedNull("audioUrl", "audio_url", reader)
                    }
                }
                4 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                5 -> {
                    descriptionHtml = stringAdapter.fromJson(reader)
                    if (descriptionHtml == null) {
                        throw Util.unexpectedNull("descriptionHtml", "description_html", reader)
                    }
                }
                6 -> {
                    durationSeconds = stringAdapter.fromJson(reader)
                    if (durationSeconds == null) {
                        throw Util.unexpectedNull("durationSeconds", "duration_seconds", reader)
                    }
                }
                7 -> {
                    embedUrl = stringAdapter.fromJson(reader)
                    if (embedUrl == null) {
                        throw Util.unexpectedNull("embedUrl", "embed_url", reader)
                    }
                }
                // Optional values are kept even when null. If the key never appears, the value
                // stays null, so an absent key and an explicit null give the same result.
                8 -> episode = nullableIntAdapter.fromJson(reader)
                9 -> episodeType = nullableStringAdapter.fromJson(reader)
                10 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    if (imageUrl == null) {
                        throw Util.unexpectedNull("imageUrl", "image_url", reader)
                    }
                }
                11 -> season = nullableIntAdapter.fromJson(reader)
                12 -> {
                    publishedAt = dateAdapter.fromJson(reader)
                    if (publishedAt == null) {
                        throw Util.unexpectedNull("publishedAt", "published_utc", reader)
                    }
                }
                13 -> videoUrl = nullableStringAdapter.fromJson(reader)
            }
        }
        // Must run before the missing-key checks so the reader has consumed the whole object.
        reader.endObject()
        // The checks run in declaration order, so only the first absent key is reported. For
        // example, if both title and image_url are missing, the error names title alone.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else if (podcastId == null) {
            throw Util.missingProperty("podcastId", "podcast_id", reader)
        } else if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        } else if (audioUrl == null) {
            throw Util.missingProperty("audioUrl", "audio_url", reader)
        } else if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        } else if (descriptionHtml == null) {
            throw Util.missingProperty("descriptionHtml", "description_html", reader)
        } else if (durationSeconds == null) {
            throw Util.missingProperty("durationSeconds", "duration_seconds", reader)
        } else if (embedUrl == null) {
            throw Util.missingProperty("embedUrl", "embed_url", reader)
        } else if (imageUrl == null) {
            throw Util.missingProperty("imageUrl", "image_url", reader)
        } else if (publishedAt == null) {
            throw Util.missingProperty("publishedAt", "published_utc", reader)
        } else {
            // Every required local is known to be non-null at this point, so smart casts let them
            // be passed as non-null arguments.
            return ClipResponse(id, podcastId, title, audioUrl, description, descriptionHtml,
                    durationSeconds, embedUrl, episode, episodeType, imageUrl, season, publishedAt,
                    videoUrl)
        }
    }

    /**
     * Writes all fourteen names in a fixed order that does not depend on the order read. Whether a
     * null optional value keeps its name in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: ClipResponse?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value_.id)
            writer.name("podcast_id")
            stringAdapter.toJson(writer, value_.podcastId)
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.name("audio_url")
            stringAdapter.toJson(writer, value_.audioUrl)
            writer.name("description")
            stringAdapter.toJson(writer, value_.description)
            writer.name("description_html")
            stringAdapter.toJson(writer, value_.descriptionHtml)
            writer.name("duration_seconds")
            stringAdapter.toJson(writer, value_.durationSeconds)
            writer.name("embed_url")
            stringAdapter.toJson(writer, value_.embedUrl)
            writer.name("episode")
            nullableIntAdapter.toJson(writer, value_.episode)
            writer.name("episode_type")
            nullableStringAdapter.toJson(writer, value_.episodeType)
            writer.name("image_url")
            stringAdapter.toJson(writer, value_.imageUrl)
            writer.name("season")
            nullableIntAdapter.toJson(writer, value_.season)
            writer.name("published_utc")
            dateAdapter.toJson(writer, value_.publishedAt)
            writer.name("video_url")
            nullableStringAdapter.toJson(writer, value_.videoUrl)
            writer.endObject()
            return
        }
        // A null value is rejected rather than written as JSON null. Callers that need null must
        // wrap this adapter with nullSafe().
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
