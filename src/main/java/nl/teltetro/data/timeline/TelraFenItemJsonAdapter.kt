/*
 * Converts TelraFenItem to and from JSON with Moshi, handing each field to an adapter obtained
 * once from the Moshi instance. fromJson reads keys in any order into nullable locals, checks that
 * required ones are present and non-null, and records in mask0 whether the defaultable
 * commentsAllowed was seen. With every field present it calls the constructor directly; otherwise
 * it uses a reflectively found constructor, cached in constructorRef, that applies the Kotlin
 * default. toJson writes all nine fields in a fixed order.
 */
package nl.teltetro.data.timeline

import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TelraFenItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TelraFenItem>() {
    /**
     * Option indexes 0 to 8 are the when branches in fromJson, so reordering these names means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "publishedAt", "title", "images", "tags", "comments", "url", "telraFenId", "commentsAllowed")

    /**
     * Each adapter is resolved once here and reused by every fromJson and toJson call.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val dateAtAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "publishedAt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, emptySet(), "images")

    private val listOfTagAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val commentsAdapter: JsonAdapter<FeaturedComments> = moshi.adapter(FeaturedComments::class.java, emptySet(), "comments")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can become a null
     * telraFenId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "telraFenId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "commentsAllowed")

    @Volatile
    private var constructorRef: Constructor<TelraFenItem>? = null

    /**
     * Capacity 35 is the exact length of "GeneratedJsonAdapter(TelraFenItem)": 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TelraFenItem").append(')')
    }

    /**
     * Returns a new item on each call and throws on a required field that is missing or null.
     */
    override fun fromJson(reader: JsonReader): TelraFenItem {
        var idParam: Int? = null
        var publishedAtParam: Date? = null
        var titleParam: String? = null
        var imagesParam: Images? = null
        var tagsParam: List<Tag>? = null
        var commentsParam: FeaturedComments? = null
        var urlParam: String? = null
        var telraFenIdParam: Int? = null
        // false is only a placeholder: when the key is absent, bit 8 of mask0 stays set and the
        // default constructor substitutes true instead.
        var commentsAllowedParam: Boolean? = false
        // All bits set means every defaultable parameter takes its default; only bit 8, for
        // commentsAllowed, is ever cleared.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matched option index, or -1 for a name not listed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values; a repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while an absent key fails later with missingProperty.
                    idParam = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    publishedAtParam = dateAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
                }

                2 -> {
                    titleParam = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }

                3 -> {
                    imagesParam = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images", "images", reader)
                }

                4 -> {
                    // tags, url and telraFenId accept both null and absence, leaving the
                    // parameter null.
                    tagsParam = listOfTagAdapter.fromJson(reader)
                }

                5 -> {
                    commentsParam = commentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments", "comments", reader)
                }

                6 -> {
                    urlParam = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    telraFenIdParam = nullableIntAdapter.fromJson(reader)
                }

                8 -> {
                    commentsAllowedParam = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentsAllowed", "commentsAllowed", reader)
                    // Clearing bit 8 marks commentsAllowed as present, so its default is not used.
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // With commentsAllowed present, mask0 is 0xffffffff with bit 8 cleared, giving 0xfffffeff,
        // so the plain constructor is enough; the cast holds because branch 8 either stored a
        // non-null value or threw.
        if (mask0 == 0xfffffeff.toInt()) {
            return TelraFenItem(
                id = idParam ?: throw Util.missingProperty("id", "id", reader),
                publishedAt = publishedAtParam ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
                title = titleParam ?: throw Util.missingProperty("title", "title", reader),
                images = imagesParam ?: throw Util.missingProperty("images", "images", reader),
                tags = tagsParam,
                comments = commentsParam ?: throw Util.missingProperty("comments", "comments", reader),
                url = urlParam,
                telraFenId = telraFenIdParam,
                commentsAllowed = commentsAllowedParam as Boolean,
            )
        }
        // Some parameters were absent: go through the synthetic constructor that applies the defaults.
        val localConstructor: Constructor<TelraFenItem> = this.constructorRef ?: TelraFenItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Date::class.java,
            String::class.java,
            Images::class.java,
            List::class.java,
            FeaturedComments::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // Required fields are checked before the call; mask0 tells the constructor which arguments
        // to replace with defaults, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            idParam ?: throw Util.missingProperty("id", "id", reader),
            publishedAtParam ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
            titleParam ?: throw Util.missingProperty("title", "title", reader),
            imagesParam ?: throw Util.missingProperty("images", "images", reader),
            tagsParam,
            commentsParam ?: throw Util.missingProperty("comments", "comments", reader),
            urlParam,
            telraFenIdParam,
            commentsAllowedParam,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TelraFenItem?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written even when null, so whether null values are omitted depends on the
        // writer's settings.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("publishedAt")
        dateAtAdapter.toJson(writer, value_.publishedAt)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)
        writer.name("tags")
        listOfTagAdapter.toJson(writer, value_.tags)
        writer.name("comments")
        commentsAdapter.toJson(writer, value_.comments)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("telraFenId")
        nullableIntAdapter.toJson(writer, value_.telraFenId)
        writer.name("commentsAllowed")
        booleanAdapter.toJson(writer, value_.commentsAllowed)
        writer.endObject()
    }

}
