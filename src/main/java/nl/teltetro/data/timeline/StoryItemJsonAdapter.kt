/*
 * Converts StoryItem objects to and from JSON objects with Moshi, handing each property to a child
 * adapter obtained from the Moshi instance at construction. fromJson reads keys in any order into
 * local nullable holders, rejects explicit nulls for non-nullable properties, and then checks that
 * the required properties were present before building the result. A bit mask records whether
 * commentsAllowed appeared. When it did, the primary constructor is called; otherwise a reflective
 * default-argument constructor, looked up once and cached in constructorRef, lets the class supply
 * its own default. toJson writes all ten properties in a fixed order.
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

class StoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<StoryItem>() {
    /**
     * The order of these keys defines the indexes that selectName returns in fromJson, so the when
     * branches 0 through 9 must stay aligned with this list; inserting a key shifts every later
     * branch.
     */
    @JvmField val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "url",
        "publishedAt",
        "story",
        "commentsAllowed",
        "title",
        "images",
        "tags",
        "comments",
        "favorites",
    )

    /**
     * The name argument only feeds Moshi's error messages; the adapter itself is for the primitive
     * int type.
     */
    @JvmField val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * This one adapter is used for both url and title, since both are plain Strings.
     */
    @JvmField val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * java.util.Date has no built-in Moshi adapter, so the Moshi passed in must have one
     * registered; otherwise moshi.adapter throws and this adapter cannot be constructed.
     */
    @JvmField val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "publishedAt")

    @JvmField val storyAdapter: JsonAdapter<Story> = moshi.adapter(Story::class.java, emptySet(), "story")

    @JvmField val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "commentsAllowed")

    @JvmField val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, emptySet(), "images")

    /**
     * Parameterized as List<Tag>, so Moshi builds a list adapter that hands each element to the
     * Tag adapter.
     */
    @JvmField val tagsAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    @JvmField val commentsAdapter: JsonAdapter<FeaturedComments> =
        moshi.adapter(FeaturedComments::class.java, emptySet(), "comments")

    /**
     * Same type as commentsAdapter but a separate field; in fromJson, favorites accepts a JSON
     * null while comments does not.
     */
    @JvmField val favoritesAdapter: JsonAdapter<FeaturedComments> =
        moshi.adapter(FeaturedComments::class.java, emptySet(), "favorites")

    /**
     * Cached reflective handle to the default-argument constructor. It is volatile so that a value
     * stored by one thread is seen by others; two threads racing on first use both do the same
     * lookup and store equivalent results.
     */
    @Volatile
    @JvmField var constructorRef: Constructor<StoryItem>? = null

    override fun fromJson(reader: JsonReader): StoryItem {
        reader.beginObject()
        var id: Int? = null
        var url: String? = null
        var publishedAt: Date? = null
        var story: Story? = null
        // Starts as false rather than null so that the !! below cannot fail; this value only
        // matters when the key was present, because otherwise the mask tells the default
        // constructor to ignore it.
        var commentsAllowed: Boolean? = false
        var title: String? = null
        var images: Images? = null
        var tags: List<Tag>? = null
        var comments: FeaturedComments? = null
        var favorites: FeaturedComments? = null
        // With every bit set, every defaultable parameter is treated as absent. Reading
        // commentsAllowed clears bit 0x10, which is parameter position 4: -1 and 0x10.inv() gives
        // -17.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        // unexpectedNull reports a key that was present with a JSON null, unlike
                        // missingProperty below, which reports an absent key.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }

                2 -> {
                    publishedAt = dateAdapter.fromJson(reader)
                    if (publishedAt == null) {
                        throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
                    }
                }

                3 -> {
                    story = storyAdapter.fromJson(reader)
                    if (story == null) {
                        throw Util.unexpectedNull("story", "story", reader)
                    }
                }

                4 -> {
                    commentsAllowed = booleanAdapter.fromJson(reader)
                    if (commentsAllowed == null) {
                        throw Util.unexpectedNull(
                            "commentsAllowed",
                            "commentsAllowed",
                            reader,
                        )
                    }
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                6 -> {
                    images = imagesAdapter.fromJson(reader)
                    if (images == null) {
                        throw Util.unexpectedNull("images", "images", reader)
                    }
                }

                7 -> {
                    // There is no null check because tags is nullable, so both a JSON null and an
                    // absent key leave it null.
                    tags = tagsAdapter.fromJson(reader)
                }

                8 -> {
                    comments = commentsAdapter.fromJson(reader)
                    if (comments == null) {
                        throw Util.unexpectedNull("comments", "comments", reader)
                    }
                }

                9 -> {
                    // Like tags, favorites is nullable and is passed on as null when it is absent
                    // or JSON null.
                    favorites = favoritesAdapter.fromJson(reader)
                }

                else -> Unit
            }
        }
        reader.endObject()
        // commentsAllowed was read from JSON, so the primary constructor can be used directly;
        // otherwise the synthetic default constructor fills in its default value.
        if (mask == -17) {
            // Each absent required key fails here with its name; the checks run in declaration
            // order, so only the first absent key in that order is reported.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            val itId = id
            if (url == null) {
                throw Util.missingProperty("url", "url", reader)
            }

            if (publishedAt == null) {
                throw Util.missingProperty("publishedAt", "publishedAt", reader)
            }

            if (story == null) {
                throw Util.missingProperty("story", "story", reader)
            }

            // This cannot be null here: it started as false, and a null read throws in the branch
            // above.
            val itCommentsAllowed = commentsAllowed!!
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }

            if (images == null) {
                throw Util.missingProperty("images", "images", reader)
            }

            if (comments == null) {
                throw Util.missingProperty("comments", "comments", reader)
            }

            return StoryItem(
                id = itId,
                url = url,
                publishedAt = publishedAt,
                story = story,
                commentsAllowed = itCommentsAllowed,
                title = title,
                images = images,
                tags = tags,
                comments = comments,
                favorites = favorites,
            )
        } else {
            // On first use the constructor is looked up with the ten parameter types, plus an int
            // for the mask and the marker class, and is then stored in constructorRef for later
            // calls.
            val localConstructor: Constructor<StoryItem> = constructorRef
                ?: StoryItem::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Date::class.java,
                    Story::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Images::class.java,
                    List::class.java,
                    FeaturedComments::class.java,
                    FeaturedComments::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Arguments follow the parameter order of the lookup above. The trailing mask tells
            // the constructor which defaults to apply, and null fills the marker slot. Required
            // values are still checked for absence here, in argument order.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                publishedAt ?: throw Util.missingProperty(
                    "publishedAt",
                    "publishedAt",
                    reader,
                ),
                story ?: throw Util.missingProperty("story", "story", reader),
                commentsAllowed,
                title ?: throw Util.missingProperty("title", "title", reader),
                images ?: throw Util.missingProperty("images", "images", reader),
                tags,
                comments ?: throw Util.missingProperty("comments", "comments", reader),
                favorites,
                mask,
                null,
            )
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; callers that need nulls wrap
     * this adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: StoryItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in the same order as options, each through its child adapter; tags
            // and favorites may be null and are handed to their adapters unchanged.
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, value.id)
            writer.name("url")
            stringAdapter.toJson(writer, value.url)
            writer.name("publishedAt")
            dateAdapter.toJson(writer, value.publishedAt)
            writer.name("story")
            storyAdapter.toJson(writer, value.story)
            writer.name("commentsAllowed")
            booleanAdapter.toJson(writer, value.commentsAllowed)
            writer.name("title")
            stringAdapter.toJson(writer, value.title)
            writer.name("images")
            imagesAdapter.toJson(writer, value.images)
            writer.name("tags")
            tagsAdapter.toJson(writer, value.tags)
            writer.name("comments")
            commentsAdapter.toJson(writer, value.comments)
            writer.name("favorites")
            favoritesAdapter.toJson(writer, value.favorites)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // The capacity 31 equals the length of the result: 21 characters for the prefix, 9 for
        // StoryItem and 1 for the closing parenthesis.
        val sb = StringBuilder(31)
        sb.append("GeneratedJsonAdapter(").append("StoryItem").append(')')
        return sb.toString()
    }
}
