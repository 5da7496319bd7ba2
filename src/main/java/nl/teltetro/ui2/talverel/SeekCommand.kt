/*
 * Seek requests: jump to an absolute position, or step forward or back.
 */
package nl.teltetro.ui2.talverel

sealed class SeekCommand {
    data class SeekTo(val position: Long) : SeekCommand()
    data object Forward : SeekCommand()
    data object Rewind : SeekCommand()
}
