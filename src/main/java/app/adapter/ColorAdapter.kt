package app.adapter

import android.graphics.Color
import nl.h_2
import nl.m_2
import nl.r_2

internal class ColorAdapter : h_2<Int?>() {

    override fun c(reader: m_2): Int? {
        val value = reader.z()
        return try {
            Color.parseColor(value)
        } catch (e: Exception) {
            // A colour string that fails to parse becomes 0, transparent, instead of failing the
            // read.
            0
        }
    }

    override fun i(writer: r_2, value: Int?) {
        writer.a0(String.format("#%06x", value))
    }

}
