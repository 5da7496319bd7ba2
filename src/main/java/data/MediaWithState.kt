package data

/**
 * A playable media item of a message or comment (its id and url) with the state of its playback.
 */
data class MediaWithState(
    val id: String? = null,
    val url: String? = null,
    val audioState: AudioState = AudioState.AudioStateIdle,
) {
    private var prepared = false

    fun isPrepared() = prepared

    /** Marks the item as handed to a player, so it is prepared only once. */
    fun prepare() {
        prepared = true
    }
}
