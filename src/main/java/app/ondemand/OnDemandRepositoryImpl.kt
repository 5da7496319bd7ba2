/*
 * Implements the repository directly over the DAO and maps rows to items. The observed item pairs
 * the single stored row with that audio's progress row, so it emits again when either one changes.
 */
package app.ondemand

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class OnDemandRepositoryImpl(
    private val onDemandDao: OnDemandDao
) : OnDemandRepository {

    override fun getLastPlayedOnDemandItem(): Flow<OnDemandItem?> {
        // flatMapLatest cancels the progress subscription for the previous audio id whenever the
        // stored item changes.
        return onDemandDao.observeAllItems().flatMapLatest { storageItem ->
            val item = storageItem ?: return@flatMapLatest flowOf(null)
            onDemandDao.observeProgress(item.audioId).map { progress ->
                item.toOnDemandItem(progress)
            }
        }
    }

    override suspend fun saveOnDemandItem(onDemand: OnDemandItem) {
        onDemandDao.insertItem(onDemand.toOnDemandAudio())
    }

    override suspend fun deleteOnDemandItem(id: String) {
        onDemandDao.removeItem(id)
    }

    override suspend fun saveProgress(id: String, progressMs: Long, durationMs: Long) {
        onDemandDao.upsertProgress(id, progressMs, durationMs)
    }

    override suspend fun getOnDemandItem(id: String): OnDemandItem? {
        // If no item row exists, this returns null even when progress for that id exists.
        val item = onDemandDao.getItem(id) ?: return null
        val progress = onDemandDao.getProgress(id)
        return item.toOnDemandItem(progress)
    }
}
