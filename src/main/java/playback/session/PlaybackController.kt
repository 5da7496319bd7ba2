package playback.session

/**
 * Interface for controlling playback operations.
 */
interface PlaybackController {
    /**
     * Replaces the current media item with itself.
     */
    fun replaceCurrentItem()
    
    /**
     * Prepares the player for playback.
     */
    fun prepare()
    
    /**
     * Plays a single media item.
     * 
     * @param mediaId The media identifier
     * @param init Whether to start playback automatically
     * @param positionMs Starting position in milliseconds
     */
    fun playMedia(mediaId: String, init: Boolean, positionMs: Long)
    
    /**
     * Starts playback.
     */
    fun play()
    
    /**
     * Plays a list of media items.
     * 
     * @param mediaIds List of media identifiers
     * @param index Starting index in the list
     * @param autoPlay Whether to start playback automatically
     * @param positionMs Starting position in milliseconds
     */
    fun playMediaList(mediaIds: List<String>, index: Int, autoPlay: Boolean, positionMs: Long)
    
    /**
     * Seeks to a specific position.
     * 
     * @param positionMs Position in milliseconds
     */
    fun seekTo(positionMs: Long)
    
    /**
     * Pauses playback.
     */
    fun pause()
    
    /**
     * Skips to the next item in the queue.
     */
    fun skipToNext()
    
    /**
     * Stops playback.
     */
    fun stop()
}
