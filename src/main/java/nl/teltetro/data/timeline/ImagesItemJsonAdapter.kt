/*
 * Converts ImagesItem to and from a JSON object keyed by the nine property names, handing each
 * value to an adapter taken from the Moshi instance once, at construction. fromJson collects
 * values into local variables, skips unknown keys, then enforces required fields. For id,
 * publishedAt, title, images or comments, a JSON null throws unexpectedNull and a missing key
 * throws missingProperty. A bit mask records whether commentsAllowed was present: if it was, the
 * public constructor is called; if not, the Kotlin defaults constructor is invoked by reflection
 * so the declared default applies. toJson writes every property in the same order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ImagesItemJsonAdapter(moshi: Moshi) : JsonAdapter<ImagesItem>() {
    /**
     * Key order fixes the indexes that selectName returns in fromJson, so index 8 means
     * commentsAllowed; reordering these names requires renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "publishedAt",
            "title", "images", "url", "tags", "comments", "partners", "commentsAllowed")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "id")
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(),
            "publishedAt")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "title")
    private val imagesAdapter: JsonAdapter<Images> = moshi.adapter<Images>(Images::class.java, emptySet(),
            "images")
    /**
     * Kept apart from stringAdapter because this one is typed nullable and its result is stored
     * without a null check.
     */
    private val urlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "url")
    private val tagsAdapter: JsonAdapter<List<Tag>?> = moshi.adapter<List<Tag>?>(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
            "tags")
    private val commentsAdapter: JsonAdapter<FeaturedComments> = moshi.adapter<FeaturedComments>(FeaturedComments::class.java, emptySet(),
            "comments")
    private val partnersAdapter: JsonAdapter<List<Partner>?> = moshi.adapter<List<Partner>?>(Types.newParameterizedType(List::class.java, Partner::class.java), emptySet(),
            "partners")
    private val commentsAllowedAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
            "commentsAllowed")

    @Volatile
    private var constructorCache: Constructor<ImagesItem>? = null

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("ImagesItem").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ImagesItem {
        var id: Int? = null
        var publishedAt: Date? = null
        var title: String? = null
        var images: Images? = null
        var url: String? = null
        var tags: List<Tag>? = null
        var comments: FeaturedComments? = null
        var partners: List<Partner>? = null
        // The false is only a placeholder: when the key is absent, the mask keeps bit 8 set and
        // the defaults constructor ignores parameters[8].
        var commentsAllowed: Boolean? = false
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are consumed name and value together, so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> publishedAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt",
                        "publishedAt", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                3 -> images = imagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                        "images", reader)
                // url, tags and partners accept a JSON null or an absent key and then stay null.
                4 -> url = urlAdapter.fromJson(reader)
                5 -> tags = tagsAdapter.fromJson(reader)
                6 -> comments = commentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments",
                        "comments", reader)
                7 -> partners = partnersAdapter.fromJson(reader)
                8 -> {
                    commentsAllowed = commentsAllowedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentsAllowed",
                            "commentsAllowed", reader)
                    // 0xfffffeff is -1 with bit 8 (value 256) cleared, matching constructor
                    // parameter index 8.
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // Example: JSON with all nine keys leaves mask at 0xfffffeff and takes this branch. JSON
        // without commentsAllowed leaves mask at -1 and falls to the reflective branch, which
        // yields commentsAllowed = true.
        if (mask == 0xfffffeff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ImagesItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt",
                        "publishedAt", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                images = images ?: throw Util.missingProperty("images", "images", reader),
                url = url,
                tags = tags,
                comments = comments ?: throw Util.missingProperty("comments", "comments", reader),
                partners = partners,
                commentsAllowed = commentsAllowed!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var constructor = this.constructorCache
            if (constructor == null) {
                // The defaults constructor takes the nine properties plus an int mask and a marker
                // parameter, matching the eleven slots filled below.
                constructor = ImagesItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Date::class.java, String::class.java, Images::class.java, String::class.java, List::class.java, FeaturedComments::class.java, List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorCache = constructor
            }
            val parameters = arrayOfNulls<Any>(11)
            parameters[0] = id ?: throw Util.missingProperty("id", "id", reader)
            parameters[1] = publishedAt ?: throw Util.missingProperty("publishedAt", "publishedAt",
                    reader)
            parameters[2] = title ?: throw Util.missingProperty("title", "title", reader)
            parameters[3] = images ?: throw Util.missingProperty("images", "images", reader)
            parameters[4] = url
            parameters[5] = tags
            parameters[6] = comments ?: throw Util.missingProperty("comments", "comments", reader)
            parameters[7] = partners
            parameters[8] = commentsAllowed
            // The constructor swaps in a default only where a parameter has one and its bit is
            // set, so with mask -1 only commentsAllowed changes.
            parameters[9] = mask
            parameters[10] = null
            return constructor.newInstance(*parameters)
        }
    }

    override fun toJson(writer: JsonWriter, value: ImagesItem?) {
        // Writing a null item needs the adapter wrapped with nullSafe(); a bare null is rejected.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key order matches options and the constructor; a null url, tags or partners is passed
        // through to its adapter as null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("publishedAt")
        dateAdapter.toJson(writer, value.publishedAt)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("tags")
        tagsAdapter.toJson(writer, value.tags)
        writer.name("comments")
        commentsAdapter.toJson(writer, value.comments)
        writer.name("partners")
        partnersAdapter.toJson(writer, value.partners)
        writer.name("commentsAllowed")
        commentsAllowedAdapter.toJson(writer, value.commentsAllowed)
        writer.endObject()
    }
}
