/*
 * Converts VideoItem to and from JSON objects for Moshi. fromJson matches each key against a fixed
 * name table, stores the value in a local and clears a bitmask bit when a defaulted parameter (url
 * or commentsAllowed) is seen. After the object ends, required fields are checked and the mask
 * chooses between the ordinary constructor and VideoItem's synthetic defaults constructor. That
 * constructor is found by reflection once and cached in a shared field. toJson writes every
 * property in a fixed order through the same per-type adapters, which are built once when the
 * adapter is created.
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

class VideoItemJsonAdapter(moshi: Moshi) : JsonAdapter<VideoItem>() {
    /**
     * selectName returns the position of a name in this table, so the when branches in fromJson
     * must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "publishedAt", "title", "images", "video",
        "tags", "comments", "html", "url", "related", "partners",
        "commentsAllowed"
    )

    /**
     * Each delegate adapter is looked up once per VideoItemJsonAdapter; the last argument names
     * the property in error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "publishedAt")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val imagesAdapter: JsonAdapter<Images> = moshi.adapter(Images::class.java, emptySet(), "images")
    private val videoAdapter: JsonAdapter<Video> = moshi.adapter(Video::class.java, emptySet(), "video")
    private val tagsAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")
    private val commentsAdapter: JsonAdapter<FeaturedComments> = moshi.adapter(FeaturedComments::class.java, emptySet(), "comments")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "html")
    private val relatedAdapter: JsonAdapter<List<TimelineItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineItem::class.java), emptySet(), "related")
    private val partnersAdapter: JsonAdapter<List<Partner>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Partner::class.java), emptySet(), "partners")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "commentsAllowed")

    override fun fromJson(reader: JsonReader): VideoItem {
        // false is only a placeholder: if the key is absent, bit 11 stays set and the defaults
        // constructor substitutes true.
        var commentsAllowed: Boolean? = false
        // All bits set means every parameter still takes its default; bit 8 belongs to url and bit
        // 11 to commentsAllowed, matching their parameter positions.
        var maskMarker: Int = -1
        reader.beginObject()
        var intValue: Int? = null
        var daeValue: Date? = null
        var strValue: String? = null
        var imgValue: Images? = null
        var vidValue: Video? = null
        var tagValue: List<Tag>? = null
        var comValue: FeaturedComments? = null
        var htlValue: String? = null
        var urlValue: String? = null
        var relValue: List<TimelineItem>? = null
        var pntValue: List<Partner>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored, which keeps the reader aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    intValue = intAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here; a field that is
                    // absent fails later through missingProperty.
                    if (intValue == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    daeValue = dateAdapter.fromJson(reader)
                    if (daeValue == null) {
                        throw Util.unexpectedNull("publishedAt", "publishedAt", reader)
                    }
                }

                2 -> {
                    strValue = stringAdapter.fromJson(reader)
                    if (strValue == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                3 -> {
                    imgValue = imagesAdapter.fromJson(reader)
                    if (imgValue == null) {
                        throw Util.unexpectedNull("images", "images", reader)
                    }
                }

                4 -> {
                    vidValue = videoAdapter.fromJson(reader)
                    if (vidValue == null) {
                        throw Util.unexpectedNull("video", "video", reader)
                    }
                }
                5 -> {
                    // tags, html, related and partners accept JSON null and stay null when absent,
                    // so they need no null check and no mask bit.
                    tagValue = tagsAdapter.fromJson(reader)
                }
                6 -> {
                    comValue = commentsAdapter.fromJson(reader)
                    if (comValue == null) {
                        throw Util.unexpectedNull("comments", "comments", reader)
                    }
                }
                7 -> {
                    htlValue = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    urlValue = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 8 makes the constructor use the url that was read, even a null
                    // one.
                    maskMarker = maskMarker and 256.inv()
                }
                9 -> {
                    relValue = relatedAdapter.fromJson(reader)
                }
                10 -> {
                    pntValue = partnersAdapter.fromJson(reader)
                }
                11 -> {
                    commentsAllowed = booleanAdapter.fromJson(reader)
                    if (commentsAllowed == null) {
                        throw Util.unexpectedNull("commentsAllowed", "commentsAllowed", reader)
                    }
                    // Clearing bit 11 (2048) keeps the value that was read; with url also read,
                    // the mask becomes -1 - 256 - 2048 = -2305.
                    maskMarker = maskMarker and 2048.inv()
                }
            }
        }
        reader.endObject()

        // Both defaulted parameters (url, commentsAllowed) were read, so the plain constructor is enough
        if (maskMarker == -2305) {
            return VideoItem(
                id = intValue ?: throw Util.missingProperty("id", "id", reader),
                publishedAt = daeValue ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
                title = strValue ?: throw Util.missingProperty("title", "title", reader),
                images = imgValue ?: throw Util.missingProperty("images", "images", reader),
                video = vidValue ?: throw Util.missingProperty("video", "video", reader),
                tags = tagValue,
                comments = comValue ?: throw Util.missingProperty("comments", "comments", reader),
                html = htlValue,
                url = urlValue,
                related = relValue,
                partners = pntValue,
                commentsAllowed = commentsAllowed!!
            )
        } else {
            // The synthetic defaults constructor fills in the parameters whose mask bit is still set
            val constructorRef = this.constructor ?: run {
                // The parameter types must be the twelve declared ones, then the Int mask, then
                // the DefaultConstructorMarker, in VideoItem's exact order; otherwise the lookup
                // throws.
                val declaredConstructor = VideoItem::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    Date::class.java,
                    String::class.java,
                    Images::class.java, Video::class.java,
                    List::class.java, FeaturedComments::class.java,
                    String::class.java, String::class.java, List::class.java, List::class.java,
                    java.lang.Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                // Stored in the volatile field, so later calls skip the reflective lookup.
                this.constructor = declaredConstructor
                declaredConstructor
            }
            // Required values are still checked here. commentsAllowed is passed even when unread
            // because its set mask bit makes the constructor ignore it, and the marker argument is
            // null.
            return constructorRef.newInstance(
                intValue ?: throw Util.missingProperty("id", "id", reader),
                daeValue ?: throw Util.missingProperty("publishedAt", "publishedAt", reader),
                strValue ?: throw Util.missingProperty("title", "title", reader),
                imgValue ?: throw Util.missingProperty("images", "images", reader),
                vidValue ?: throw Util.missingProperty("video", "video", reader),
                tagValue, comValue ?: throw Util.missingProperty("comments", "comments", reader),
                htlValue, urlValue, relValue, pntValue, commentsAllowed, maskMarker, null
            )
        }

    }

    override fun toJson(writer: JsonWriter, item: VideoItem?) {
        if (item == null) {
            // The adapter rejects a null item itself; positions that may hold null need a nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve properties are written in declaration order, including url, which the parcel
        // form leaves out.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, item.id)
        writer.name("publishedAt")
        dateAdapter.toJson(writer, item.publishedAt)
        writer.name("title")
        stringAdapter.toJson(writer, item.title)
        writer.name("images")
        imagesAdapter.toJson(writer, item.images)
        writer.name("video")
        videoAdapter.toJson(writer, item.video)
        writer.name("tags")
        tagsAdapter.toJson(writer, item.tags)
        writer.name("comments")
        commentsAdapter.toJson(writer, item.comments)
        writer.name("html")
        nullableStringAdapter.toJson(writer, item.html)
        writer.name("url")
        nullableStringAdapter.toJson(writer, item.url)
        writer.name("related")
        relatedAdapter.toJson(writer, item.related)
        writer.name("partners")
        partnersAdapter.toJson(writer, item.partners)
        writer.name("commentsAllowed")
        booleanAdapter.toJson(writer, item.commentsAllowed)
        writer.endObject()
    }

    /**
     * Shared across fromJson calls; it stays null until the first object that lacks url or
     * commentsAllowed.
     */
    @Volatile
    private var constructor: Constructor<VideoItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(VideoItem)"
    }
}
