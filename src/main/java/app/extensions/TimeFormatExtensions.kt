/*
 * Formats millisecond durations as clock text or localized listen-time phrases, with top-level
 * wrappers given JVM names for Java callers.
 */
package app.extensions

import android.content.Context
import be.joefm.app.R

/**
 * Truncates to whole seconds, e.g. 3,725,000 gives 1:02:05 and 65,000 gives 1:05.
 */
fun Long.formatDuration(): String {
    val totalSeconds = this / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    return if (hours > 0) {
        "$hours:${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
    } else {
        "$minutes:${String.format("%02d", seconds)}"
    }
}

/**
 * Without the JVM name this would compile to the same signature as the Long extension below.
 */
@JvmName("formatListenTimeOf")
fun formatListenTime(time: Long, context: Context): String = time.formatListenTime(context)

/**
 * Seconds are dropped, and past an hour zero minutes are left out, e.g. 5,400,000 passes 1 and 30
 * to the hours-and-minutes text.
 */
fun Long.formatListenTime(context: Context): String {
    val totalSeconds = this / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60

    return when {
        hours > 0 -> {
            if (minutes > 0) {
                context.getString(R.string.listen_time_hours_minutes, hours, minutes)
            } else {
                context.getString(R.string.listen_time_hours, hours)
            }
        }
        else -> context.getString(R.string.listen_time_minutes, minutes)
    }
}

/** Seconds as m:ss or h:mm:ss, e.g. 75.4 gives 1:15. */
fun Double.formatSeconds(): String = (this * 1000).toLong().formatDuration()

/**
 * Renamed for the same signature clash with the Double extension above.
 */
@JvmName("formatSecondsOf")
fun formatSeconds(seconds: Double): String = seconds.formatSeconds()
