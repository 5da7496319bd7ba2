/*
 * Reads and writes InstagramEmbed as JSON with Moshi, handling one field at a time. fromJson walks
 * the object once and matches each key through the options table. It stores each value in a local
 * and clears one mask bit for each defaulted property it saw. After the object closes, the mask
 * decides between two paths: the primary constructor is called directly when every defaulted
 * property arrived, and otherwise a reflective default-argument constructor is used, which is
 * looked up once and cached in constructorRef. toJson writes every property in a fixed order, and
 * the per-type delegate adapters are fetched from Moshi once, at construction.
 */
package nl.teltetro.data.instagram

import java.io.IOException
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only to fetch the delegate adapters below; no reference to it is
 * kept.
 */
class InstagramEmbedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstagramEmbed>() {
    /**
     * A name's position in this list is the index selectName returns. The list must stay in step
     * with the when branches and mask bits in fromJson; for example, "width" is index 7, handled
     * by branch 7, which clears bit 128.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "author_name", "provider_url", "title", "type", "thumbnail_url",
        "version", "author_url", "width", "height", "thumbnail_height",
        "thumbnail_width", "media_id", "html", "author_id", "provider_name"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "authorName")

    /**
     * Serves width, thumbnailHeight and thumbnailWidth. Its result is nullable from Kotlin's side,
     * which is why each use checks for null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "width")

    /**
     * Uses the boxed Int type, so height can carry null, unlike the properties read through
     * intAdapter.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "authorId")

    @Volatile
    private var constructorRef: Constructor<InstagramEmbed>? = null

    override fun fromJson(reader: JsonReader): InstagramEmbed {
        // A key missing from the JSON leaves its local at the initial null or zero. That value
        // reaches the object only if the mask says the key was seen.
        var authorName: String? = null
        var providerUrl: String? = null
        var title: String? = null
        var type: String? = null
        var thumbnailUrl: String? = null
        var version: String? = null
        var authorUrl: String? = null
        var width: Int? = 0
        // Height starts as null, so a missing key and an explicit JSON null both end up as null.
        var height: Int? = null
        var thumbnailHeight: Int? = 0
        var thumbnailWidth: Int? = 0
        var mediaId: String? = null
        var html: String? = null
        var authorId: Long? = 0L
        var providerName: String? = null

        // Starts with all 32 bits set, where bit n stands for option n and is cleared once that
        // key supplies a value. Bit 8, for height, is never cleared, since height has no default
        // to fall back on.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property throws an error naming both the property
                    // and its JSON key, rather than falling back to the default. A repeated key
                    // overwrites the earlier value.
                    authorName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authorName", "author_name", reader
                    )
                    // Clears bit 0. Each later branch clears bit n for option n; for example,
                    // branch 13 clears 8192.
                    mask = mask and 1.inv()
                }
                1 -> {
                    providerUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "providerUrl", "provider_url", reader
                    )
                    mask = mask and 2.inv()
                }
                2 -> {
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader
                    )
                    mask = mask and 4.inv()
                }
                3 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    mask = mask and 8.inv()
                }
                4 -> {
                    thumbnailUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "thumbnailUrl", "thumbnail_url", reader
                    )
                    mask = mask and 16.inv()
                }
                5 -> {
                    version = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version", "version", reader
                    )
                    mask = mask and 32.inv()
                }
                6 -> {
                    authorUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authorUrl", "author_url", reader
                    )
                    mask = mask and 64.inv()
                }
                7 -> {
                    width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "width", "width", reader
                    )
                    mask = mask and 128.inv()
                }
                8 -> {
                    // height is nullable, so a null value is kept
                    height = this.integerAdapter.fromJson(reader)
                }
                9 -> {
                    thumbnailHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "thumbnailHeight", "thumbnail_height", reader
                    )
                    mask = mask and 512.inv()
                }
                10 -> {
                    thumbnailWidth = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "thumbnailWidth", "thumbnail_width", reader
                    )
                    mask = mask and 1024.inv()
                }
                11 -> {
                    mediaId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaId", "media_id", reader
                    )
                    mask = mask and 2048.inv()
                }
                12 -> {
                    html = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "html", "html", reader
                    )
                    mask = mask and 4096.inv()
                }
                13 -> {
                    authorId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authorId", "author_id", reader
                    )
                    mask = mask and 8192.inv()
                }
                14 -> {
                    providerName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "providerName", "provider_name", reader
                    )
                    mask = mask and 16384.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()

        // All fields with defaults were present, so the primary constructor can be used
        if (mask == -32512) {
            // -32512 is -1 with bits 0 to 7 and 9 to 14 cleared. Those bits sum to 255 + 32256 =
            // 32511, and -1 - 32511 = -32512, while bit 8 stays set. In this branch every cast and
            // !! is backed by a cleared bit, so none of them can fail.
            return InstagramEmbed(
                authorName as String,
                providerUrl as String,
                title as String,
                type as String,
                thumbnailUrl as String,
                version as String,
                authorUrl as String,
                width!!,
                height,
                thumbnailHeight!!,
                thumbnailWidth!!,
                mediaId as String,
                html as String,
                authorId!!,
                providerName as String
            )
        }

        // Reaching this point means at least one defaulted property was missing. The lookup names
        // the constructor that takes an extra Int mask and a marker after the fifteen properties,
        // with height as the boxed type because it is nullable.
        val constructor = constructorRef
            ?: InstagramEmbed::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Each set bit in the mask makes the constructor use that parameter's declared default and
        // ignore the value passed. As a result, the nulls left in missing locals never reach the
        // object; for example, input without "title" leaves bit 2 set, so title becomes an empty
        // string.
        val instance = constructor.newInstance(
            authorName,
            providerUrl,
            title,
            type,
            thumbnailUrl,
            version,
            authorUrl,
            width,
            height,
            thumbnailHeight,
            thumbnailWidth,
            mediaId,
            html,
            authorId,
            providerName,
            mask,
            null
        )

        return instance
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: InstagramEmbed?) {
        // A null value throws instead of writing JSON null, and the message points callers that
        // need null to nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // A name is written for every property, including empty strings and zeros, in the same
        // order as options.
        writer.beginObject()

        writer.name("author_name")
        stringAdapter.toJson(writer, value_.authorName)

        writer.name("provider_url")
        stringAdapter.toJson(writer, value_.providerUrl)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("type")
        stringAdapter.toJson(writer, value_.type)

        writer.name("thumbnail_url")
        stringAdapter.toJson(writer, value_.thumbnailUrl)

        writer.name("version")
        stringAdapter.toJson(writer, value_.version)

        writer.name("author_url")
        stringAdapter.toJson(writer, value_.authorUrl)

        writer.name("width")
        intAdapter.toJson(writer, value_.width)

        writer.name("height")
        // Whether a null height appears as a key with a null value depends on the writer's
        // null-serialization setting.
        integerAdapter.toJson(writer, value_.height)

        writer.name("thumbnail_height")
        intAdapter.toJson(writer, value_.thumbnailHeight)

        writer.name("thumbnail_width")
        intAdapter.toJson(writer, value_.thumbnailWidth)

        writer.name("media_id")
        stringAdapter.toJson(writer, value_.mediaId)

        writer.name("html")
        stringAdapter.toJson(writer, value_.html)

        writer.name("author_id")
        longAdapter.toJson(writer, value_.authorId)

        writer.name("provider_name")
        stringAdapter.toJson(writer, value_.providerName)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 14 for "InstagramEmbed" and 1 for ")".
        return buildString(
            capacity = 36
        ) {
            append("GeneratedJsonAdapter(")
            append("InstagramEmbed")
            append(')')
        }
    }
}
