package app.converter

import retrofit2.Converter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A [Converter] that is able to convert a [Date] to its String representation.
 */
class DateToStringConverter(private val formatter: SimpleDateFormat) : Converter<Date, String> {

    /**
     * The output uses the pattern and locale that the injected formatter was built with.
     */
    override fun convert(date: Date): String {
        return formatter.format(date)
    }
}
