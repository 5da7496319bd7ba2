/*
 * Reads and writes FeaturedComments JSON, where "count" is optional and defaults to 0 and
 * "featured" may be null or absent. fromJson records in a bitmask which defaulted parameters the
 * input supplied. When count was given, it calls the primary constructor directly. Otherwise it
 * calls the Kotlin default-arguments constructor, which it finds by reflection and caches in
 * constructorRef.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.comments.CommentItemResponse
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("MemberVisibilityCanBePrivate")
class FeaturedCommentsJsonAdapter(moshi: Moshi) : JsonAdapter<FeaturedComments>() {
    private val options = JsonReader.Options.of("count", "featured")
    private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")
    private val featuredAdapter: JsonAdapter<List<CommentItemResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CommentItemResponse::class.java), emptySet(), "featured")

    @Volatile
    private var constructorRef: Constructor<FeaturedComments>? = null

    override fun fromJson(reader: JsonReader): FeaturedComments {
        var count = 0
        var featured: List<CommentItemResponse>? = null
        // Each set bit marks a parameter that still takes its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    // Clears bit 0 (count), so the mask goes from -1 to -2 (0xFFFFFFFE) once count
                    // has been read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // Unlike count, featured accepts a JSON null, because its property type is
                // nullable.
                1 -> featured = featuredAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means every defaulted parameter was supplied, so no default is needed and
        // reflection is skipped.
        if (mask0 == -2) {
            return FeaturedComments(count = count, featured = featured)
        }
        val localConstructor: Constructor<FeaturedComments>? = constructorRef
        return if (localConstructor == null) {
            val constructor = FeaturedComments::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            // The synthetic constructor takes the values, then the mask, where a set bit 0 means
            // count takes its default of 0, then a null marker argument.
            constructor.newInstance(count, featured, mask0, null)
        } else {
            localConstructor.newInstance(count, featured, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, featuredComments: FeaturedComments?) {
        if (featuredComments == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, featuredComments.count)
        writer.name("featured")
        featuredAdapter.toJson(writer, featuredComments.featured)
        writer.endObject()
    }

    override fun toString() = buildString(38) { append("GeneratedJsonAdapter(").append("FeaturedComments").append(')') }
}
