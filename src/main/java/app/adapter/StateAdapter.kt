/*
 * Moshi adapter that maps a JSON integer to a Rating through Rating.fromValue and writes the
 * rating's value back.
 */
package app.adapter

import app.rating.Rating
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class StateAdapter : JsonAdapter<Rating>() {

    override fun fromJson(reader: JsonReader): Rating {
        return Rating.fromValue(reader.nextInt())
    }

    override fun toJson(writer: JsonWriter, value: Rating?) {
        // A null rating is written as the value of Rating.NONE.
        writer.value((value ?: Rating.NONE).value)
    }

}
