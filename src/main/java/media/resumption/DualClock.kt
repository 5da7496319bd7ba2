/*
 * Reports a playback position and a duration as Longs.
 */
package media.resumption

interface DualClock {
    fun getPosition(): Long
    fun getDuration(): Long
}
