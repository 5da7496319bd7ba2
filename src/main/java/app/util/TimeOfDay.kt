package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Hours and minutes, e.g. "14:05". */
fun Date.formatTimeOfDay(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(this)
