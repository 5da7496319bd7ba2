/*
 * Converts ContentItem to and from JSON by reading and writing each field through a Moshi adapter
 * for its type. The adapters are resolved once from the Moshi instance. fromJson reads keys in any
 * order into nullable locals and records in a bit mask which defaulted keys appeared. It then
 * calls the primary constructor, or the Kotlin defaults constructor when a default is needed; that
 * constructor is fetched by reflection and cached for later calls. toJson writes the thirteen keys
 * back in declaration order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date

internal class ContentItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentItem>() {
    /**
     * selectName returns a name's index in this list, so this order must match the branch numbers
     * in fromJson. A name not in the list gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "publishedAt", "format", "title", "intro", "images", "tags", "comments", "html", "url",
        "related", "partners", "commentsAllowed")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "publishedAt")

    private val formatAdapter: JsonAdapter<TimelineFormat> =
        moshi.adapter<TimelineFormat>(TimelineFormat::class.java, emptySet(), "format")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Shared by intro, html and url. Unlike titleAdapter, its result is never checked for null, so
     * a JSON null is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "intro")

    private val imagesAdapter: JsonAdapter<Images> =
        moshi.adapter<Images>(Images::class.java, emptySet(), "images")

    private val nullableTagListAdapter: JsonAdapter<List<Tag>> = moshi.adapter<List<Tag>>(
        Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val commentsAdapter: JsonAdapter<FeaturedComments> =
        moshi.adapter<FeaturedComments>(FeaturedComments::class.java, emptySet(), "comments")

    private val relatedAdapter: JsonAdapter<List<TimelineItem>> = moshi.adapter<List<TimelineItem>>(
        Types.newParameterizedType(List::class.java, TimelineItem::class.java), emptySet(),
        "related")

    private val partnersAdapter: JsonAdapter<List<Partner>> = moshi.adapter<List<Partner>>(
        Types.newParameterizedType(List::class.java, Partner::class.java), emptySet(), "partners")

    private val commentsAllowedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "commentsAllowed")

    /**
     * Volatile so that a constructor stored by one thread is visible to other threads. Two first
     * calls running at once may each look it up and store the same constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<ContentItem>? = null

    /**
     * Reads one JSON object. A required key given as JSON null throws unexpectedNull as soon as it
     * is read. A required key that never appears throws missingProperty only after the whole
     * object has been consumed.
     */
    override fun fromJson(reader: JsonReader): ContentItem {
        var id: Int? = null
        var publishedAt: Date? = null
        var format: TimelineFormat? = null
        var title: String? = null
        var intro: String? = null
        var images: Images? = null
        var tags: List<Tag>? = null
        var comments: FeaturedComments? = null
        var html: String? = null
        var url: String? = null
        var related: List<TimelineItem>? = null
        var partners: List<Partner>? = null
        var commentsAllowed: Boolean? = false
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> publishedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "publishedAt", "publishedAt", reader)
                2 -> format = formatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format",
                    "format", reader)
                3 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                // This field has no default, so an absent key and an explicit null both leave it
                // null.
                4 -> intro = nullableStringAdapter.fromJson(reader)
                5 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                    "images", reader)
                6 -> tags = nullableTagListAdapter.fromJson(reader)
                7 -> comments = commentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("comments", "comments", reader)
                8 -> {
                    html = nullableStringAdapter.fromJson(reader)
                    // html is the ninth constructor parameter, so its bit is bit 8; 0xfffffeff
                    // clears that bit and nothing else.
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> url = nullableStringAdapter.fromJson(reader)
                10 -> related = relatedAdapter.fromJson(reader)
                11 -> partners = partnersAdapter.fromJson(reader)
                12 -> {
                    commentsAllowed = commentsAllowedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "commentsAllowed", "commentsAllowed", reader)
                    // commentsAllowed is the thirteenth parameter, so its bit is bit 12. With both
                    // keys present the mask becomes 0xffffeeff, the value checked below.
                    mask = mask and 0xffffefff.toInt()
                }
            }
        }
        reader.endObject()
        // Both defaulted parameters present: call the primary constructor directly
        return if (mask == 0xffffeeff.toInt()) {
            // Each missing required key throws missingProperty naming that key. commentsAllowed
            // cannot be null here because key 12 was read, and reading it rejects null.
            ContentItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt",
                    "publishedAt", reader),
                format = format ?: throw Util.missingProperty("format", "format", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                intro = intro,
                images = images ?: throw Util.missingProperty("images", "images", reader),
                tags = tags,
                comments = comments ?: throw Util.missingProperty("comments", "comments",
                    reader),
                html = html,
                url = url,
                related = related,
                partners = partners,
                commentsAllowed = commentsAllowed!!)
        } else {
            // Use the synthetic defaults constructor so missing values get their defaults
            val localConstructor: Constructor<ContentItem> = this.cachedConstructor ?: run {
                // The defaults constructor takes the thirteen declared parameters, then the Int
                // mask and a DefaultConstructorMarker. List parameters are matched by their erased
                // type.
                val constructor = ContentItem::class.java.getDeclaredConstructor(Int::class.java,
                    Date::class.java, TimelineFormat::class.java, String::class.java,
                    String::class.java, Images::class.java, List::class.java,
                    FeaturedComments::class.java, String::class.java, String::class.java,
                    List::class.java, List::class.java, Boolean::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                // The constructor is stored before use, so later reads that need a default skip
                // the reflective lookup.
                this.cachedConstructor = constructor
                constructor
            }
            // Example: for JSON with html but no commentsAllowed, the mask is 0xfffffeff. Bit 12
            // is still set, so the constructor ignores the false passed in and uses the default
            // true. The final null fills the marker slot.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                publishedAt ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
                format ?: throw Util.missingProperty("format", "format", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                intro,
                images ?: throw Util.missingProperty("images", "images", reader),
                tags,
                comments ?: throw Util.missingProperty("comments", "comments", reader),
                html,
                url,
                related,
                partners,
                commentsAllowed, mask, null)
        }
    }

    /**
     * Emits all thirteen keys in declaration order through the same adapters used for reading. The
     * derived thumbnailUrl, imageCaption, commentsCount and commentItems are not part of the
     * output.
     */
    override fun toJson(writer: JsonWriter, value: ContentItem?) {
        // A null root value is rejected, so nullable use needs the adapter wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("publishedAt")
        dateAdapter.toJson(writer, value.publishedAt)
        writer.name("format")
        formatAdapter.toJson(writer, value.format)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value.intro)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("tags")
        nullableTagListAdapter.toJson(writer, value.tags)
        writer.name("comments")
        commentsAdapter.toJson(writer, value.comments)
        writer.name("html")
        nullableStringAdapter.toJson(writer, value.html)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("related")
        relatedAdapter.toJson(writer, value.related)
        writer.name("partners")
        partnersAdapter.toJson(writer, value.partners)
        writer.name("commentsAllowed")
        commentsAllowedAdapter.toJson(writer, value.commentsAllowed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContentItem)"
}
