package app.ondemand

import kotlinx.coroutines.flow.Flow

/**
 * Only the most recently saved item is kept; progress is stored per audio id.
 */
interface OnDemandRepository {

    // Observe the last played item (with progress if available)
    fun getLastPlayedOnDemandItem(): Flow<OnDemandItem?>

    // Save or replace the last played item
    suspend fun saveOnDemandItem(onDemand: OnDemandItem)

    // Delete by id
    suspend fun deleteOnDemandItem(id: String)

    // Save or update progress for an item (represented by OnDemandItem id)
    suspend fun saveProgress(id: String, progressMs: Long, durationMs: Long)

    // Get stored item (with progress) by audioId
    suspend fun getOnDemandItem(id: String): OnDemandItem?
}
