/*
 * Converts between a JSON object and GoogleImaAdsManager, which has four required fields: three
 * booleans and one integer. fromJson reads the object once and keeps each value in a local, then
 * builds the result only after the object closes, so key order in the input does not matter.
 * toJson writes the same four keys back in a fixed order. One boolean adapter and one int adapter,
 * taken from the Moshi instance at construction, serve every field.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GoogleImaAdsManagerJsonAdapter(moshi: Moshi) : JsonAdapter<GoogleImaAdsManager>() {

    /**
     * The index order here must match the when branches in fromJson: 0 to 2 are the boolean keys
     * and 3 is adRequestTimeout.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("showInAdControlBar",
            "showAdMarquee", "playWhenAdClick", "adRequestTimeout")

    /**
     * One instance serves all three boolean fields; the name passed is only the first of them.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "showInAdControlBar")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "adRequestTimeout")

    override fun fromJson(reader: JsonReader): GoogleImaAdsManager {
        // Null here means the key has not been seen yet; a repeated key overwrites the earlier
        // value, so the last one wins.
        var showInAdControlBar: Boolean? = null
        var showAdMarquee: Boolean? = null
        var playWhenAdClick: Boolean? = null
        var adRequestTimeout: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for this key is rejected with the exception from unexpectedNull
                // instead of being stored.
                0 -> showInAdControlBar = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("showInAdControlBar",
                                "showInAdControlBar", reader)
                1 -> showAdMarquee = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("showAdMarquee", "showAdMarquee", reader)
                2 -> playWhenAdClick = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull("playWhenAdClick", "playWhenAdClick", reader)
                3 -> adRequestTimeout = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull("adRequestTimeout", "adRequestTimeout", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves a name it cannot match unread, so skipName has to run
                    // before skipValue discards the value that follows.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key still null here was absent, and missingProperty's exception is thrown for the
        // first such field in this order; for example {"showAdMarquee":true,"x":1} fails on
        // showInAdControlBar.
        return GoogleImaAdsManager(
                showInAdControlBar = showInAdControlBar
                        ?: throw missingProperty("showInAdControlBar",
                                "showInAdControlBar", reader),
                showAdMarquee = showAdMarquee
                        ?: throw missingProperty("showAdMarquee",
                                "showAdMarquee", reader),
                playWhenAdClick = playWhenAdClick
                        ?: throw missingProperty("playWhenAdClick",
                                "playWhenAdClick", reader),
                adRequestTimeout = adRequestTimeout
                        ?: throw missingProperty("adRequestTimeout",
                                "adRequestTimeout", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GoogleImaAdsManager?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        writer.beginObject()
        writer.name("showInAdControlBar")
        booleanAdapter.toJson(writer, value.showInAdControlBar)
        writer.name("showAdMarquee")
        booleanAdapter.toJson(writer, value.showAdMarquee)
        writer.name("playWhenAdClick")
        booleanAdapter.toJson(writer, value.playWhenAdClick)
        writer.name("adRequestTimeout")
        intAdapter.toJson(writer, value.adRequestTimeout)
        writer.endObject()
    }

    /**
     * The capacity 41 is the exact length of GeneratedJsonAdapter(GoogleImaAdsManager): 21 plus 19
     * plus 1.
     */
    override fun toString(): String = // ktlint-disable max-line-length
            buildString(41) {append("GeneratedJsonAdapter(").append("GoogleImaAdsManager")
                    .append(')')}
}
