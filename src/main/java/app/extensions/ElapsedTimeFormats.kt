package app.extensions

import android.content.Context
import android.text.format.DateUtils

/** Milliseconds as m:ss or h:mm:ss, e.g. 75000 gives 1:15. */
fun Int.formatMilliseconds(): String = toLong().formatDuration()

/** Whole seconds as m:ss or h:mm:ss, e.g. 3725 gives 1:02:05. */
fun Long.formatSecondsLong(): String = (this * 1000).formatDuration()

@JvmName("formatSecondsLongOf")
fun formatSecondsLong(seconds: Long): String = seconds.formatSecondsLong()

/** These epoch milliseconds relative to now with the time of day, e.g. "5 minutes ago" or "Yesterday, 10:30". */
fun Long.formatRelativeDateTime(context: Context): String =
    DateUtils.getRelativeDateTimeString(context, this, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString()

@JvmName("formatRelativeDateTimeOf")
fun formatRelativeDateTime(time: Long, context: Context): String = time.formatRelativeDateTime(context)
