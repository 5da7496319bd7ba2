/*
 * Room DAO over two tables: the stored item and per-audio progress. insertItem wipes the item
 * table before inserting, so it holds one item at a time, and observeAllItems emits that row or
 * null. Progress rows live in their own table and are not touched by clearAll or deleteItemRow.
 * upsertProgress tags each progress row with a position that rises when the audio changes, so
 * getLastProgress returns the audio switched to most recently.
 */
package app.ondemand

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class OnDemandDao {

    /**
     * REPLACE means inserting an existing audioId overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertItemRow(onDemandAudio: OnDemandAudioStorageModel)

    /**
     * REPLACE on the audioId key keeps exactly one progress row per audio.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertProgressRow(progress: OnDemandAudioProgressStorageModel)

    @Query("DELETE FROM on_demand_audio WHERE audioId = :id")
    abstract suspend fun deleteItemRow(id: String)

    @Query("DELETE FROM on_demand_audio")
    abstract suspend fun clearAll()

    @Transaction
    open suspend fun insertItem(onDemandAudio: OnDemandAudioStorageModel) {
        // Clearing first leaves only the new item in the table, and the transaction commits both
        // steps together.
        clearAll()
        insertItemRow(onDemandAudio)
    }

    @Transaction
    open suspend fun removeItem(id: String) {
        deleteItemRow(id)
    }

    @Query("SELECT * FROM on_demand_audio WHERE audioId = :id LIMIT 1")
    abstract suspend fun getItem(id: String): OnDemandAudioStorageModel?

    @Query("SELECT * FROM on_demand_audio LIMIT 1")
    abstract fun observeAllItems(): Flow<OnDemandAudioStorageModel?>

    @Query("SELECT * FROM on_demand_audio_progress WHERE audioId = :id LIMIT 1")
    abstract fun observeProgress(id: String): Flow<OnDemandAudioProgressStorageModel?>

    @Query("SELECT * FROM on_demand_audio_progress WHERE audioId = :id LIMIT 1")
    abstract suspend fun getProgress(id: String): OnDemandAudioProgressStorageModel?

    @Query("SELECT * FROM on_demand_audio_progress ORDER BY position DESC LIMIT 1")
    abstract suspend fun getLastProgress(): OnDemandAudioProgressStorageModel?

    // The position grows by one whenever a different audio than the last stored one gets progress
    @Transaction
    open suspend fun upsertProgress(audioId: String, progressMs: Long, durationMs: Long) {
        // Example: if the highest row is audio "a" at position 3, saving "b" gives 4, while saving
        // "a" again keeps 3. With no rows the position is 0. If "b" already had an older row,
        // REPLACE overwrites it at the new position.
        val pos = getLastProgress()?.let {
            if (audioId != it.audioId) it.position + 1 else it.position
        } ?: 0
        insertProgressRow(OnDemandAudioProgressStorageModel(audioId, pos, progressMs, durationMs))
    }

}
