/*
 * Lets Retrofit turn java.util.Date arguments into strings using the pattern given at creation.
 * Every converter from one factory shares a single lazily built SimpleDateFormat and locks on it
 * while formatting.
 */
package app.converter

import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateConverterFactory private constructor(format: String) : Converter.Factory() {

    companion object {
        fun create(format: String): DateConverterFactory {
            return DateConverterFactory(format)
        }
    }

    /**
     * The formatter is built on the first conversion, so a bad pattern fails only then, not in
     * create. Locale.US keeps the output the same whatever the device locale is.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat(format, Locale.US)
    }

    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? {
        // The type must equal Date exactly, so Date subclasses get no converter from this factory.
        return if (Date::class.java == type) {
            val delegate: Converter<Date, String> = DateToStringConverter(formatter)
            val converter: Converter<Date, String> = Converter { value ->
                synchronized(formatter) { delegate.convert(value) }
            }
            converter
        } else null
    }

}
