/*
 * Converts nullable dates to epoch milliseconds and back, and ratings to ints and back, with a
 * null rating or int becoming Rating.NONE.
 */
package app.convert

import app.rating.Rating
import java.util.Date

class TimelineConverters {

    fun dateToMillis(date: Date?): Long? {
        return date?.time
    }

    fun millisToDate(dateLong: Long?): Date? {
        return dateLong?.let(::Date)
    }

    fun ratingToInt(rating: Rating?): Int {
        return (rating ?: Rating.NONE).value
    }

    fun intToRating(value: Int?): Rating {
        return value?.let { Rating.fromInt(it) } ?: Rating.NONE
    }
}
