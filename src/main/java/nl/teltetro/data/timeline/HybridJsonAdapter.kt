/*
 * Converts between JSON objects and Hybrid for the keys src, startHeight and passAuthentication.
 * src is required and non-null, and startHeight may be null or absent. passAuthentication is
 * tracked in mask0: when it is missing, the adapter builds Hybrid through a reflected constructor
 * so Kotlin can supply that parameter's default. The reflected constructor is cached after its
 * first lookup.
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

class HybridJsonAdapter(moshi: Moshi) : JsonAdapter<Hybrid>() {


    /**
     * The order must match the 0 to 2 branches of selectName in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("src", "startHeight", "passAuthentication")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "src")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "startHeight")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "passAuthentication")

    /**
     * Volatile so other threads see a stored constructor; concurrent first calls at most repeat
     * the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<Hybrid>? = null

    override fun toString(): String {
        return (StringBuilder(28).append("GeneratedJsonAdapter(").append("Hybrid").append(')')).toString()
    }

    override fun fromJson(reader: JsonReader): Hybrid {
        var src: String? = null
        var startHeight: Int? = null
        var passAuthentication: Boolean = false
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    src = stringAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
                }
                1 -> {
                    // Null is accepted here with no check. An absent key also leaves null, and
                    // that null is passed to both constructors because startHeight has no mask
                    // bit.
                    startHeight = integerAdapter.fromJson(reader)

                }
                2 -> {
                    passAuthentication = booleanAdapter.fromJson(reader)
                            ?: throw unexpectedNull("passAuthentication", "passAuthentication", reader)

                    // Clears bit 2 (value 4), the bit for passAuthentication, the third
                    // constructor parameter.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"src":"a","passAuthentication":true} makes mask0 0xfffffffb and takes the
        // plain constructor. {"src":"a"} leaves -1 and goes to the reflected path.
        if (mask0 == 0xfffffffb.toInt()) {
            return Hybrid(src ?: throw missingProperty("src", "src", reader), startHeight, passAuthentication)
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<Hybrid>? = this.cachedConstructor
            if (localConstructor == null) {
                // The parameter types here must match Hybrid's constructor exactly, plus the
                // trailing mask Int and marker, or the lookup fails.
                localConstructor = Hybrid::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            // src is checked for absence before the reflective call; the false for
            // passAuthentication is replaced by its default because bit 2 is set.
            return localConstructor.newInstance(src ?: throw missingProperty("src", "src", reader), startHeight, passAuthentication, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Hybrid?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("src")
            stringAdapter.toJson(writer, value_.src)
            writer.name("startHeight")
            integerAdapter.toJson(writer, value_.startHeight)
            writer.name("passAuthentication")
            booleanAdapter.toJson(writer, value_.passAuthentication)
            writer.endObject()
        }
    }
}
