/*
 * Converts SwimlaneDetailsResponse to and from JSON, mapping four snake_case keys to the class
 * properties. The two color fields share one Int adapter that Moshi resolves with the HexColor
 * annotation attached, so their JSON form is whatever that qualified adapter reads and writes.
 * Only swimlane_type is required. The other three keys may be null or absent, and unknown keys are
 * skipped.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.helper.moshi.HexColor
import com.squareup.moshi.internal.Util

class SwimlaneDetailsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwimlaneDetailsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("background_color",
            "title_color", "background_image", "swimlane_type")

    /**
     * Serves both background_color and title_color, so any change to it affects both keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            setOf(HexColor()), "backgroundColor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "backgroundImage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "swimlaneType")

    override fun fromJson(reader: JsonReader): SwimlaneDetailsResponse {
        var backgroundColor: Int? = null
        var titleColor: Int? = null
        var backgroundImage: String? = null
        var swimlaneType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike swimlane_type, these three keys accept JSON null and may be missing, in
                // which case the property stays null.
                0 -> backgroundColor = nullableIntAdapter.fromJson(reader)
                1 -> titleColor = nullableIntAdapter.fromJson(reader)
                2 -> backgroundImage = nullableStringAdapter.fromJson(reader)
                // A null swimlane_type throws here, and a missing one throws after the loop, when
                // the object is built.
                3 -> swimlaneType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("swimlaneType", "swimlane_type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SwimlaneDetailsResponse(
                backgroundColor,
                titleColor,
                backgroundImage,
                swimlaneType ?: throw Util.missingProperty("swimlaneType", "swimlane_type", reader)
        )
    }

    /**
     * Every key is written, including null colors and image, but a null value itself throws rather
     * than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: SwimlaneDetailsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("background_color")
        nullableIntAdapter.toJson(writer, value.backgroundColor)
        writer.name("title_color")
        nullableIntAdapter.toJson(writer, value.titleColor)
        writer.name("background_image")
        nullableStringAdapter.toJson(writer, value.backgroundImage)
        writer.name("swimlane_type")
        stringAdapter.toJson(writer, value.swimlaneType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneDetailsResponse)"
}
