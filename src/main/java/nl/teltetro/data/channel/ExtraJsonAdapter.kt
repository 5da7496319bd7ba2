/*
 * Reads and writes Extra as a JSON object with six optional keys. fromJson starts every field at
 * null, fills in whichever known keys appear and skips the rest. It then builds Extra with no
 * presence or null checks, so an empty object yields an Extra whose fields are all null. toJson
 * writes all six names in a fixed order through the same three delegate adapters.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExtraJsonAdapter(moshi: Moshi) : JsonAdapter<Extra>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("pcode", "playerBrandingId",
            "linearAdSkipButtonStartTime", "adSetCode", "wmode", "google-ima-ads-manager")

    /**
     * Typed as nullable because these properties may be null; this one adapter serves all four
     * string fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pcode")

    /**
     * javaObjectType asks for the boxed Integer adapter rather than the primitive int adapter, so
     * a JSON null can be read back as null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "linearAdSkipButtonStartTime")

    private val googleImaAdsManagerAdapter: JsonAdapter<GoogleImaAdsManager?> =
            moshi.adapter(GoogleImaAdsManager::class.java, emptySet(),
            "googleImaAdsManager")

    override fun fromJson(reader: JsonReader): Extra {
        reader.beginObject()

        var pcode: String? = null
        var playerBrandingId: String? = null
        var linearAdSkipButtonStartTime: Int? = null
        var adSetCode: String? = null
        var wmode: String? = null
        var googleImaAdsManager: GoogleImaAdsManager? = null
        while (reader.hasNext()) {
            // A JSON null or a repeated key simply overwrites the earlier value; no branch here
            // checks for null.
            when (reader.selectName(options)) {
                0 -> pcode = stringAdapter.fromJson(reader)
                1 -> playerBrandingId = stringAdapter.fromJson(reader)
                2 -> linearAdSkipButtonStartTime = integerAdapter.fromJson(reader)
                3 -> adSetCode = stringAdapter.fromJson(reader)
                4 -> wmode = stringAdapter.fromJson(reader)
                5 -> googleImaAdsManager = googleImaAdsManagerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys stay null, so an object holding only wmode gives an Extra with just wmode
        // set.
        return Extra(
                pcode = pcode,
                playerBrandingId = playerBrandingId,
                linearAdSkipButtonStartTime = linearAdSkipButtonStartTime,
                adSetCode = adSetCode,
                wmode = wmode,
                googleImaAdsManager = googleImaAdsManager
        )
    }

    /**
     * Every property is passed to its adapter even when it is null; whether the name and null then
     * appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Extra?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pcode")
        stringAdapter.toJson(writer, value_.pcode)
        writer.name("playerBrandingId")
        stringAdapter.toJson(writer, value_.playerBrandingId)
        writer.name("linearAdSkipButtonStartTime")
        integerAdapter.toJson(writer, value_.linearAdSkipButtonStartTime)
        writer.name("adSetCode")
        stringAdapter.toJson(writer, value_.adSetCode)
        writer.name("wmode")
        stringAdapter.toJson(writer, value_.wmode)
        writer.name("google-ima-ads-manager")
        googleImaAdsManagerAdapter.toJson(writer, value_.googleImaAdsManager)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Extra").append(')')
    }
}
