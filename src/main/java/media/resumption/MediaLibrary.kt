/*
 * Contract for browsing, searching and fetching media items. It also turns a saved MediaToResume
 * into the items and start position that a Media3 session resumes with.
 */
package media.resumption

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import playback.state.MediaToResume

interface MediaLibrary {
    suspend fun search(query: String): MediaItem?
    suspend fun resolveResumption(mediaToResume: MediaToResume): MediaSession.MediaItemsWithStartPosition
    fun getRootItem(): MediaItem
    suspend fun getChildren(parentId: String, page: Int, pageSize: Int): List<MediaItem>
    suspend fun getItem(id: String): MediaItem?
    suspend fun getItems(ids: List<String>): List<MediaItem>
}
