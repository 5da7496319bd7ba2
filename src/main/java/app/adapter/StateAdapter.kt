package app.adapter

import app.rating.Rating
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

internal class StateAdapter : JsonAdapter<Rating>() {

    override fun c(reader: JsonReader): Rating {
        return Rating.fromValue(reader.o())
    }

    override fun i(writer: JsonWriter, value: Rating?) {
        // A null rating is written as the value of Rating.NONE.
        writer.Z((value ?: Rating.NONE).value)
    }

}
