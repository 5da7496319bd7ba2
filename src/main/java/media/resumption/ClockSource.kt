/*
 * Supplies the current time as a Long; the units are left to implementations.
 */
package media.resumption

interface ClockSource {
    fun getCurrentTime(): Long
}
