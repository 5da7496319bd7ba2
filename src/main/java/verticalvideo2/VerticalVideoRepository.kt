package verticalvideo2

import flow.m0_2

interface VerticalVideoRepository {
    fun observeEnabled(): m0_2<Boolean>

    fun markAllSeen()

    /**
     * Loads a single video by id, reporting failure through the Result.
     */
    suspend fun getVerticalVideo(id: Int): Result<VerticalVideo>
}
