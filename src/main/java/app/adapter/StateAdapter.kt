package app.adapter

import app.rating.Rating
import nl.h_2
import nl.m_2
import nl.r_2

internal class StateAdapter : h_2<Rating>() {

    override fun c(reader: m_2): Rating {
        return Rating.fromValue(reader.o())
    }

    override fun i(writer: r_2, value: Rating?) {
        // A null rating is written as the value of Rating.NONE.
        writer.Z((value ?: Rating.NONE).value)
    }

}
