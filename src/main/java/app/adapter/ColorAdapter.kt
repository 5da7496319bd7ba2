/*
 * Moshi adapter that reads color strings such as "#RRGGBB" into Android color ints through
 * Color.parseColor and writes ints back as "#" plus hex digits.
 */
package app.adapter

import android.graphics.Color
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class ColorAdapter : JsonAdapter<Int?>() {

    override fun fromJson(reader: JsonReader): Int? {
        val value = reader.nextString()
        return try {
            Color.parseColor(value)
        } catch (e: Exception) {
            // Any string that fails to parse reads as color 0.
            0
        }
    }

    override fun toJson(writer: JsonWriter, value: Int?) {
        writer.value(String.format("#%06x", value))
    }

}
