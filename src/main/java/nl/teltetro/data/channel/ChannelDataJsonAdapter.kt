/*
 * Converts ChannelData to and from JSON using the snake_case keys listed in options. The required
 * strings share one String adapter, the two optional strings share a nullable one, and logo and
 * streams go to their own nested adapters. fromJson gathers values in any key order and checks
 * required fields only after endObject; toJson writes all eight keys in a fixed order.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChannelDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChannelData>() {
    /**
     * selectName maps these keys to 0 through 7 in this order, matching the when branches in
     * fromJson, so reordering the list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "background_image", "name", "api_url", "station_id", "account_required", "logo", "streams")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * Typed as Any, so Moshi reads background_image into plain values: maps, lists, strings,
     * Double numbers, booleans or null.
     */
    private val backgroundImageAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(), "backgroundImage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "apiUrl")

    /**
     * The boxed Boolean class lets an explicit null through instead of failing, so accountRequired
     * can be true, false or null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "accountRequired")

    private val logoAdapter: JsonAdapter<Logo> = moshi.adapter<Logo>(Logo::class.java, emptySet(), "logo")

    private val streamsAdapter: JsonAdapter<Streams?> = moshi.adapter<Streams?>(Streams::class.java, emptySet(), "streams")

    override fun fromJson(reader: JsonReader): ChannelData {
        var id: String? = null
        var backgroundImage: Any? = null
        var name: String? = null
        var apiUrl: String? = null
        var stationId: String? = null
        var accountRequired: Boolean? = null
        var logo: Logo? = null
        var streams: Streams? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id and name share stringAdapter, but each branch raises its own unexpectedNull
                // when the JSON value is null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> backgroundImage = backgroundImageAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> apiUrl = nullableStringAdapter.fromJson(reader)
                4 -> stationId = nullableStringAdapter.fromJson(reader)
                // Optional fields take null without a check: for example {"account_required":
                // null} leaves accountRequired null, the same as omitting the key.
                5 -> accountRequired = booleanAdapter.fromJson(reader)
                6 -> logo = logoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logo", "logo", reader)
                7 -> streams = streamsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required fields raise missingProperty here, checked in the order id, name, logo,
        // so the first absent one is the one reported.
        return ChannelData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            backgroundImage = backgroundImage,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            apiUrl = apiUrl,
            stationId = stationId,
            accountRequired = accountRequired,
            logo = logo ?: throw Util.missingProperty("logo", "logo", reader),
            streams = streams
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("background_image")
        backgroundImageAdapter.toJson(writer, value_.backgroundImage)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("api_url")
        nullableStringAdapter.toJson(writer, value_.apiUrl)
        writer.name("station_id")
        nullableStringAdapter.toJson(writer, value_.stationId)
        writer.name("account_required")
        booleanAdapter.toJson(writer, value_.accountRequired)
        writer.name("logo")
        logoAdapter.toJson(writer, value_.logo)
        writer.name("streams")
        streamsAdapter.toJson(writer, value_.streams)
        writer.endObject()
    }

    /**
     * 33 matches the length of GeneratedJsonAdapter(ChannelData).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ChannelData").append(')')
    }
}
