/*
 * Reads and writes a SocialItem as a JSON object with seven known keys. fromJson collects each key
 * into a nullable local and skips unknown keys. It then builds the item in one of two ways:
 * through the plain constructor when commentsAllowed was present, or through a cached reflective
 * constructor that takes a bitmask naming the defaulted parameters to fill in. A required key that
 * is absent throws only after the whole object has been consumed. toJson writes the seven keys in
 * declaration order.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import java.util.Date

class SocialItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SocialItem>() {
    /**
     * Key order fixes the indices that selectName returns below: id is 0 and commentsAllowed is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "publishedAt",
        "title",
        "url",
        "description",
        "social",
        "commentsAllowed",
    )

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "id",
    )

    private val publishedAtAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java,
        emptySet(), "publishedAt",
    )

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "title",
    )

    private val urlAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "url",
    )

    private val socialAdapter: JsonAdapter<Social> = moshi.adapter(
        Social::class.java,
        emptySet(), "social",
    )

    private val commentsAllowedAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "commentsAllowed",
    )

    /**
     * Holds the defaults constructor after its first lookup; it is volatile so other threads see
     * it, and a race only means the lookup runs twice.
     */
    @Volatile
    private var constructorCache: Constructor<SocialItem>? = null

    /**
     * Capacity 32 matches the built text: 21 for the prefix, 10 for "SocialItem" and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SocialItem").append(')')
    }

    override fun fromJson(reader: JsonReader): SocialItem {
        var id: Int? = null
        var publishedAt: Date? = null
        var title: String? = null
        var url: String? = null
        var description: String? = null
        var social: Social? = null
        // false is only a placeholder: if the key never arrives, bit 6 of mask0 stays set, and the
        // defaults constructor ignores this value and uses true.
        var commentsAllowed: Boolean = false
        // Every bit starts set, which means every defaulted parameter still wants its default;
        // only bit 6, for commentsAllowed, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                        ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    publishedAt = publishedAtAdapter.fromJson(reader)
                        ?: throw unexpectedNull("publishedAt", "publishedAt", reader)
                }
                2 -> {
                    title = titleAdapter.fromJson(reader)
                        ?: throw unexpectedNull("title", "title", reader)
                }
                // url has no null check, so both a JSON null and an absent key leave it null.
                3 -> url = urlAdapter.fromJson(reader)
                4 -> {
                    // description is also a non-null String, so the title adapter serves it.
                    description = titleAdapter.fromJson(reader)
                        ?: throw unexpectedNull("description", "description", reader)
                }
                5 -> {
                    social = socialAdapter.fromJson(reader)
                        ?: throw unexpectedNull("social", "social", reader)
                }
                6 -> {
                    commentsAllowed = commentsAllowedAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "commentsAllowed", "commentsAllowed",
                            reader
                        )
                    // Clears bit 6 (0x40): -1 becomes 0xffffffbf, which is -65.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName and skipValue drop the unknown key together with its whole value,
                    // including nested objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The two are equal only when commentsAllowed was read, so no default is needed and
        // reflection is skipped.
        if (mask0 == 0xffffffbf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SocialItem(
                id = id ?: throw missingProperty("id", "id", reader),
                publishedAt = publishedAt ?: throw missingProperty("publishedAt", "publishedAt", reader),
                title = title ?: throw missingProperty("title", "title", reader),
                url = url,
                description = description ?: throw missingProperty("description", "description", reader),
                social = social ?: throw missingProperty("social", "social", reader),
                commentsAllowed = commentsAllowed,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SocialItem> = this.constructorCache
                ?: SocialItem::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Date::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Social::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Arguments follow the parameter order and are followed by the mask and the marker
            // slot; a mask of -1, for example, makes commentsAllowed true whatever the local
            // holds.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                publishedAt ?: throw missingProperty("publishedAt", "publishedAt", reader),
                title ?: throw missingProperty("title", "title", reader),
                url,
                description ?: throw missingProperty("description", "description", reader),
                social ?: throw missingProperty("social", "social", reader),
                commentsAllowed,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Throws on null rather than writing JSON null; callers that need null wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SocialItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("publishedAt")
        publishedAtAdapter.toJson(writer, value.publishedAt)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("description")
        titleAdapter.toJson(writer, value.description)
        writer.name("social")
        socialAdapter.toJson(writer, value.social)
        writer.name("commentsAllowed")
        commentsAllowedAdapter.toJson(writer, value.commentsAllowed)
        writer.endObject()
    }
}
