/*
 * Suspending contract to persist and reload the item to resume.
 */
package media.resumption

import playback.state.MediaToResume

interface MediaResumptionStore {
    suspend fun getMediaToResume(): MediaToResume
    suspend fun store(mediaToResume: MediaToResume)
}
