/*
 * UI event to play on-demand audio, carrying its metadata, URL and whether to open the player.
 */
package app.events2

data class PlayOnDemandAudio(
    val audioId: String,
    val audioUrl: String,
    val description: String,
    val duration: Float,
    val imageUrl: String,
    val title: String,
    val programName: String,
    val openPlayer: Boolean
): UiEvent()
