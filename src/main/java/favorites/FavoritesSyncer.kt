package favorites

import flow.g_2
import om.f_2

abstract class FavoritesSyncer {
    abstract fun clear()
    abstract fun storeIds(ids: List<Long>)
    abstract fun observeCount(): f_2<Int>
    abstract suspend fun insert(favorite: FavoriteStorageModel): Long
    abstract fun toIds(favorites: List<FavoriteStorageModel>): List<Long>
    abstract fun observeIsFavorite(id: Long): g_2<Boolean>
    abstract suspend fun deleteByIds(ids: LongArray): Int

    /**
     * Ids are passed in list order; an empty list still calls storeIds with an empty list.
     */
    open suspend fun syncFavorites(favorites: List<FavoriteStorageModel>) {
        storeIds(favorites.map { it.id })
        toIds(favorites)
    }
}
