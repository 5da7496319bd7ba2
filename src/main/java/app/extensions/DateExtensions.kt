package app.extensions

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date

/** Epoch milliseconds as a Date. */
fun Long.toDate(): Date = Date(this)

/** True when both dates fall on the same calendar day in the device's time zone. */
fun Date.isSameDate(other: Date): Boolean {
    val a = Calendar.getInstance().apply { time = this@isSameDate }
    val b = Calendar.getInstance().apply { time = other }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}

/** The day of these epoch milliseconds as the device says it: today, yesterday or the date. */
fun Long.formatRelativeDay(context: Context): String =
    if (DateUtils.isToday(this) || DateUtils.isToday(this + DateUtils.DAY_IN_MILLIS)) {
        DateUtils.getRelativeTimeSpanString(this, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
    } else {
        DateUtils.formatDateTime(context, this, DateUtils.FORMAT_SHOW_DATE)
    }

@JvmName("formatRelativeDayOf")
fun formatRelativeDay(time: Long, context: Context): String = time.formatRelativeDay(context)

/** The date relative to now, e.g. "2 hours ago", in the device's language. */
fun formatRelativeDate(date: Date, context: Context): CharSequence =
    DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
