/*
 * Converts Color to and from a JSON object with three keys. Every value goes through one int
 * adapter looked up with the HexColor qualifier, so the JSON form of each colour comes from
 * whichever adapter the Moshi instance holds for that qualifier. HexColorImpl supplies the
 * annotation instance this lookup needs.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.helper.moshi.HexColor
import com.squareup.moshi.internal.Util

class ColorJsonAdapter(moshi: Moshi) : JsonAdapter<Color>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("background", "foreground", "extra")

    /**
     * Moshi matches qualifiers through the equals and hashCode of this set, which is why
     * HexColorImpl overrides both.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            setOf(HexColorImpl() as Annotation), "background")

    override fun fromJson(reader: JsonReader): Color {
        reader.beginObject()

        var background: Int? = null
        var foreground: Int? = null
        var extra: Int? = null
        // Unknown keys are skipped and a repeated key keeps its last value. A JSON null for a
        // known key throws unexpectedNull.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> background = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("background", "background", reader)
                1 -> foreground = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("foreground", "foreground", reader)
                2 -> extra = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("extra", "extra", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If, say, extra never appears, construction stops with missingProperty for extra, after
        // background and foreground have passed their checks.
        return Color(
                background = background ?: throw Util.missingProperty("background",
                        "background", reader),
                foreground = foreground ?: throw Util.missingProperty("foreground",
                        "foreground", reader),
                extra = extra ?: throw Util.missingProperty("extra", "extra", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Color?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("background")
        intAdapter.toJson(writer, value_.background)
        writer.name("foreground")
        intAdapter.toJson(writer, value_.foreground)
        writer.name("extra")
        intAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Color").append(')')
    }

    /**
     * Acts as a HexColor instance for the adapter lookup. equals accepts any HexColor and hashCode
     * is 0, which matches what the annotation contract gives an annotation with no members.
     */
    class HexColorImpl : java.lang.annotation.Annotation {
        override fun annotationType() = HexColor::class.java

        override fun equals(other: Any?): Boolean {
            if (other !is HexColor) {
                return false
            }
            return true
        }

        override fun hashCode() = 0

        override fun toString(): String = buildString(37) {
            append("@").append("nl.teltetro.data.helper.moshi.HexColor").append("()")
        }
    }
}
