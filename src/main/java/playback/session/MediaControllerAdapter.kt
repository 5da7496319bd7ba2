package playback.session

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaBrowser

/**
 * MediaController implementation of PlaybackController.
 * 
 * @property playerStatesWrite Player states for updating connection state
 * @property mediaBrowserHolder MediaBrowser holder for controlling the Player
 */
class MediaControllerAdapter(
    private val playerStatesWrite: PlayerStates,
    private val mediaBrowserHolder: MediaBrowserHolder
) : PlaybackController {

    init {
        // Forward connection state changes from MediaBrowserHolder to PlayerStates
        mediaBrowserHolder.addListener(::onMediaBrowserChanged)
    }
    
    /**
     * A null browser, or one for which isConnected is not true, both report disconnected.
     */
    private fun onMediaBrowserChanged(mediaBrowser: MediaBrowser?) {
        val connected = mediaBrowser?.isConnected == true
        playerStatesWrite.setControlsVisible(connected)
    }

    override fun replaceCurrentItem() {
        // Every command on this adapter does nothing while connectedBrowser is null, and no error
        // is raised.
        mediaBrowserHolder.connectedBrowser?.let { mediaBrowser ->
            val idx = mediaBrowser.currentMediaItemIndex
            // The index is read first; when currentMediaItem is null the item at that index is left as it
            // is.
            mediaBrowser.currentMediaItem?.let { mediaItem ->
                mediaBrowser.replaceMediaItem(idx, mediaItem)
            }
        }
    }

    override fun prepare() {
        mediaBrowserHolder.connectedBrowser?.prepare()
    }

    override fun playMedia(
        mediaId: String,
        init: Boolean,
        positionMs: Long
    ) {
        // A single id becomes a one-element list started at index 0, with init passed on as
        // autoPlay.
        playMediaList(
            mediaIds = listOf(mediaId),
            index = 0,
            autoPlay = init,
            positionMs = positionMs
        )
    }

    override fun play() {
        mediaBrowserHolder.connectedBrowser?.play()
    }

    override fun playMediaList(
        mediaIds: List<String>,
        index: Int,
        autoPlay: Boolean,
        positionMs: Long
    ) {
        mediaBrowserHolder.connectedBrowser?.let { mediaBrowser ->
            val mediaItems = mediaIds.map { mediaId ->
                buildMediaItem(mediaId)
            }
            
            // mediaItems keeps the order of mediaIds, so index addresses the same entry in both;
            // an empty list is passed through unchanged.
            mediaBrowser.setMediaItems(mediaItems, index, positionMs)
            mediaBrowser.prepare()
            mediaBrowser.playWhenReady = autoPlay
        }
    }

    private fun buildMediaItem(mediaId: String): MediaItem {
        return MediaItem.Builder()
            .setMediaId(mediaId)
            .build()
    }

    override fun seekTo(positionMs: Long) {
        mediaBrowserHolder.connectedBrowser?.seekTo(positionMs)
    }

    override fun pause() {
        mediaBrowserHolder.connectedBrowser?.pause()
    }

    override fun skipToNext() {
        mediaBrowserHolder.connectedBrowser?.seekToNext()
    }

    override fun stop() {
        mediaBrowserHolder.connectedBrowser?.stop()
    }
}
