/*
 * Contract for storing favorite ids and observing them: the count as a Flowable and the per-id
 * state as a Flow.
 */
package favorites

import kotlinx.coroutines.flow.Flow
import io.reactivex.rxjava3.core.Flowable

abstract class FavoritesSyncer {
    abstract fun clear()
    abstract fun storeIds(ids: List<Long>)
    abstract fun observeCount(): Flowable<Int>
    abstract suspend fun insert(favorite: FavoriteStorageModel): Long
    abstract fun toIds(favorites: List<FavoriteStorageModel>): List<Long>
    abstract fun observeIsFavorite(id: Long): Flow<Boolean>
    abstract suspend fun deleteByIds(ids: LongArray): Int

    /**
     * By default, stores the ids of the given list and then calls toIds on the same list;
     * subclasses may override this.
     */
    open suspend fun syncFavorites(favorites: List<FavoriteStorageModel>) {
        storeIds(favorites.map { it.id })
        toIds(favorites)
    }
}
