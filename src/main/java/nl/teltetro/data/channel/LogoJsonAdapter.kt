/*
 * Reads and writes Logo as a flat JSON object of seventeen string-valued keys. fromJson accepts
 * keys in any order and maps each one through options to a branch by index. Each value goes into a
 * matching local, and Logo is built once the object ends. No key is required, so an empty object
 * {} yields a Logo with every field null. toJson always emits all seventeen keys in the order of
 * options, and a single string adapter handles every field in both directions.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LogoJsonAdapter(moshi: Moshi) : JsonAdapter<Logo>() {

    /**
     * Positions here are the indices used by the when in fromJson: 0 is "active_android_url" and
     * 16 is "talverel_background_video". Inserting or reordering a key shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active_android_url",
            "active_iphone_url", "inactive_android_url", "inactive_iphone_url", "app_card",
            "app_player_bg_phone", "app_player_bg_tablet", "app_player_icon",
            "app_player_thumbnail", "app_player_small", "app_player_header", "app_square",
            "appletv_background", "app_now_header_background", "app_logo", "app_logo_white",
            "talverel_background_video")

    /**
     * This one adapter is shared by all seventeen fields; the name given is only the first
     * property's.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "activeAndroidUrl")

    /**
     * Absent keys raise no error here, because the locals go into Logo unchecked.
     */
    override fun fromJson(reader: JsonReader): Logo {
        // Each local starts null and stays null unless its key appears; if a key appears twice,
        // the later value replaces the earlier one.
        var activeAndroidUrl: String? = null
        var activeIphoneUrl: String? = null
        var inactiveAndroidUrl: String? = null
        var inactiveIphoneUrl: String? = null
        var appCard: String? = null
        var appPlayerBgPhone: String? = null
        var appPlayerBgTablet: String? = null
        var appPlayerIcon: String? = null
        var appPlayerThumbnail: String? = null
        var appPlayerSmall: String? = null
        var appPlayerHeader: String? = null
        var appSquare: String? = null
        var appletvBackground: String? = null
        var appNowHeaderBackground: String? = null
        var appLogo: String? = null
        var appLogoWhite: String? = null
        var talveRelBackgroundVideo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check follows, so whatever the string adapter returns for the value,
                // null included, is stored as is.
                0 -> activeAndroidUrl = stringAdapter.fromJson(reader)
                1 -> activeIphoneUrl = stringAdapter.fromJson(reader)
                2 -> inactiveAndroidUrl = stringAdapter.fromJson(reader)
                3 -> inactiveIphoneUrl = stringAdapter.fromJson(reader)
                4 -> appCard = stringAdapter.fromJson(reader)
                5 -> appPlayerBgPhone = stringAdapter.fromJson(reader)
                6 -> appPlayerBgTablet = stringAdapter.fromJson(reader)
                7 -> appPlayerIcon = stringAdapter.fromJson(reader)
                8 -> appPlayerThumbnail = stringAdapter.fromJson(reader)
                9 -> appPlayerSmall = stringAdapter.fromJson(reader)
                10 -> appPlayerHeader = stringAdapter.fromJson(reader)
                11 -> appSquare = stringAdapter.fromJson(reader)
                12 -> appletvBackground = stringAdapter.fromJson(reader)
                13 -> appNowHeaderBackground = stringAdapter.fromJson(reader)
                14 -> appLogo = stringAdapter.fromJson(reader)
                15 -> appLogoWhite = stringAdapter.fromJson(reader)
                // Index 16 is the last entry in options. A key added there would need a branch 17
                // here; otherwise it would match no branch and its value would not be consumed.
                16 -> talveRelBackgroundVideo = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"app_logo":"a","extra":[1]} gives appLogo = "a", skips extra, and leaves the
        // other sixteen fields null.
        return Logo(
                activeAndroidUrl = activeAndroidUrl,
                activeIphoneUrl = activeIphoneUrl,
                inactiveAndroidUrl = inactiveAndroidUrl,
                inactiveIphoneUrl = inactiveIphoneUrl,
                appCard = appCard,
                appPlayerBgPhone = appPlayerBgPhone,
                appPlayerBgTablet = appPlayerBgTablet,
                appPlayerIcon = appPlayerIcon,
                appPlayerThumbnail = appPlayerThumbnail,
                appPlayerSmall = appPlayerSmall,
                appPlayerHeader = appPlayerHeader,
                appSquare = appSquare,
                appletvBackground = appletvBackground,
                appNowHeaderBackground = appNowHeaderBackground,
                appLogo = appLogo,
                appLogoWhite = appLogoWhite,
                talveRelBackgroundVideo = talveRelBackgroundVideo
        )
    }

    override fun toJson(writer: JsonWriter, value: Logo?) {
        // A null Logo is refused here; to write a null, the adapter must be wrapped with
        // nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        // Every key is written in options order whatever its value, so the output key order is
        // fixed even when the input order differed.
        writer.beginObject()
        writer.name("active_android_url")
        stringAdapter.toJson(writer, value.activeAndroidUrl)
        writer.name("active_iphone_url")
        stringAdapter.toJson(writer, value.activeIphoneUrl)
        writer.name("inactive_android_url")
        stringAdapter.toJson(writer, value.inactiveAndroidUrl)
        writer.name("inactive_iphone_url")
        stringAdapter.toJson(writer, value.inactiveIphoneUrl)
        writer.name("app_card")
        stringAdapter.toJson(writer, value.appCard)
        writer.name("app_player_bg_phone")
        stringAdapter.toJson(writer, value.appPlayerBgPhone)
        writer.name("app_player_bg_tablet")
        stringAdapter.toJson(writer, value.appPlayerBgTablet)
        writer.name("app_player_icon")
        stringAdapter.toJson(writer, value.appPlayerIcon)
        writer.name("app_player_thumbnail")
        stringAdapter.toJson(writer, value.appPlayerThumbnail)
        writer.name("app_player_small")
        stringAdapter.toJson(writer, value.appPlayerSmall)
        writer.name("app_player_header")
        stringAdapter.toJson(writer, value.appPlayerHeader)
        writer.name("app_square")
        stringAdapter.toJson(writer, value.appSquare)
        writer.name("appletv_background")
        stringAdapter.toJson(writer, value.appletvBackground)
        writer.name("app_now_header_background")
        stringAdapter.toJson(writer, value.appNowHeaderBackground)
        writer.name("app_logo")
        stringAdapter.toJson(writer, value.appLogo)
        writer.name("app_logo_white")
        stringAdapter.toJson(writer, value.appLogoWhite)
        writer.name("talverel_background_video")
        stringAdapter.toJson(writer, value.talveRelBackgroundVideo)
        writer.endObject()
    }

    /**
     * The capacity 26 is the exact length of GeneratedJsonAdapter(Logo): 21 plus 4 plus 1.
     */
    override fun toString(): String = buildString(26) {append("GeneratedJsonAdapter(")
            .append("Logo").append(')')}
}
