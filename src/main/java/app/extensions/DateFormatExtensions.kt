package app.extensions

import java.text.DateFormat
import java.util.Date

/** True when the date falls on today's calendar day. */
fun Date.isToday(): Boolean = isSameDate(Date())

/** The date written out in full in the device's locale, e.g. "Monday, December 16, 2026". */
fun Date.formatFullDate(): String = DateFormat.getDateInstance(DateFormat.FULL).format(this)

/** The date with the month written out, in the device's locale, e.g. "December 16, 2026". */
fun Date.formatDateLong(): String = DateFormat.getDateInstance(DateFormat.LONG).format(this)
