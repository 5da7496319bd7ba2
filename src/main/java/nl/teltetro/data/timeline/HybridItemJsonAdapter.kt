/*
 * Converts between JSON objects and HybridItem using per-key adapters taken once from the Moshi
 * instance. fromJson keeps each recognised value in a local and uses mask0 to note whether
 * commentsAllowed appeared. That mask decides whether HybridItem is built by its plain constructor
 * or, through a cached reflected constructor, by Kotlin's default-filling overload. toJson writes
 * the same four keys in a fixed order.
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

class HybridItemJsonAdapter(moshi: Moshi) : JsonAdapter<HybridItem>() {

    /**
     * selectName returns a name's index in this list, so the order must match the 0 to 3 branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "publishedAt", "hybrid", "commentsAllowed")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "publishedAt")

    private val hybridAdapter: JsonAdapter<Hybrid> = moshi.adapter(Hybrid::class.java, emptySet(), "hybrid")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "commentsAllowed")

    /**
     * Volatile so a constructor stored by one thread is visible to others; a race on first use
     * only repeats the same lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<HybridItem>? = null

    override fun toString(): String {
        return (StringBuilder(32).append("GeneratedJsonAdapter(").append("HybridItem").append(')')).toString()
    }

    override fun fromJson(reader: JsonReader): HybridItem {
        var id: Int? = null
        var publishedAt: Date? = null
        var hybrid: Hybrid? = null
        // If the key is absent, this false is still passed, but bit 3 of mask0 stays set, so
        // Kotlin uses the parameter's default.
        var commentsAllowed: Boolean = false
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A key present with JSON null fails here. A key that is absent fails later
                    // through missingProperty. A repeated key overwrites the earlier value.
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    publishedAt = dateAdapter.fromJson(reader)
                    if (publishedAt == null) {
                        throw unexpectedNull("publishedAt", "publishedAt", reader)
                    }
                }
                2 -> {
                    hybrid = hybridAdapter.fromJson(reader)
                    if (hybrid == null) {
                        throw unexpectedNull("hybrid", "hybrid", reader)
                    }
                }
                3 -> {
                    commentsAllowed = booleanAdapter.fromJson(reader)
                            ?: throw unexpectedNull("commentsAllowed", "commentsAllowed", reader)

                    // Clears bit 3 (value 8), the bit for commentsAllowed, the fourth constructor
                    // parameter.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Skips an unknown key together with its value, so the reader stays on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all four keys, -1 and 0xfffffff7 gives 0xfffffff7, so every argument is known and
        // the plain constructor runs. Without commentsAllowed, mask0 stays -1 and the else branch
        // runs.
        if (mask0 == 0xfffffff7.toInt()) {
            return HybridItem(id ?: throw missingProperty("id", "id", reader), publishedAt
                    ?: throw
                    missingProperty(
                            "publishedAt", "publishedAt", reader), hybrid ?: throw missingProperty("hybrid", "hybrid", reader), commentsAllowed)
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<HybridItem>? = this.cachedConstructor
            if (localConstructor == null) {
                // This overload takes the four parameters plus a mask Int and a marker. Each
                // parameter whose mask bit is set gets its default.
                localConstructor = HybridItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Date::class.java, Hybrid::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            return localConstructor.newInstance(id ?: throw missingProperty("id", "id", reader), publishedAt
                    ?: throw
                    missingProperty(
                            "publishedAt", "publishedAt", reader), hybrid ?: throw missingProperty("hybrid", "hybrid", reader), commentsAllowed, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: HybridItem?) {
        // Null input throws instead of writing JSON null; wrapping the adapter with nullSafe
        // handles null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, value_.id)
            writer.name("publishedAt")
            dateAdapter.toJson(writer, value_.publishedAt)
            writer.name("hybrid")
            hybridAdapter.toJson(writer, value_.hybrid)
            writer.name("commentsAllowed")
            booleanAdapter.toJson(writer, value_.commentsAllowed)
            writer.endObject()
        }
    }
}
