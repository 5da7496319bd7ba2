/*
 * UI event to play a channel by station id, optionally opening the player.
 */
package app.events2

data class PlayChannelAudio(
    val stationId: String,
    val openPlayer: Boolean
): UiEvent()
