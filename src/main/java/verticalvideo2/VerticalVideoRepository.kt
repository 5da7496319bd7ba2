/*
 * Defines the swipe-seen flag and lookup of a single vertical video by id.
 */
package verticalvideo2

import kotlinx.coroutines.flow.StateFlow

interface VerticalVideoRepository {
    fun observeEnabled(): StateFlow<Boolean>

    fun markAllSeen()

    suspend fun getVerticalVideo(id: Int): Result<VerticalVideo>
}
