/*
 * Keeps the signed-in user's favorites in step between a remote API and a local store, and builds
 * a paged timeline of favorite items. At construction it watches the user id and pulls the server
 * list whenever a signed-in user's id changes. Add and remove call the API first and touch the
 * local store only on success. Favorite state and count are read from the local store. The pager
 * shares three LiveData state holders with each FavoritesDataSource it creates and exposes hooks
 * that act on the current list's source.
 */
package app.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.extensions.suspendRunCatching
import app.network.ContentApi
import app.session.UserSessionStore
import data.AltPagedResource
import data.QResource
import favorites.FavoriteStorageModel
import favorites.FavoritesSyncer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.timeline.TimelineItem
import kotlinx.coroutines.rx3.asFlow

class FavoriteRepository(
    private val api: ContentApi,
    private val userStore: UserSessionStore,
    private val favDao: FavoritesSyncer,
    private val appScope: CoroutineScope,
) {
    init {
        // The collector lives as long as appScope. distinctUntilChanged drops repeated ids, so a
        // sync starts only when the id changes. collectLatest cancels an unfinished sync when a
        // newer id arrives, and emissions made while signed out are skipped.
        appScope.launch {
            userStore.observeUserId()
                .asFlow()
                .map { it.getOrNull() }
                .distinctUntilChanged()
                .collectLatest {
                    if (!userStore.isSignedIn()) return@collectLatest
                    syncFavorites()
                }
        }
    }

    suspend fun addFavorite(id: Long): Result<Unit> {
        // Returns NotSignedInException without any network call, and the local insert, stamped
        // with the current time, runs only after the API succeeds.
        if (!userStore.isSignedIn()) return Result.failure(NotSignedInException)
        val result = suspendRunCatching("An error occurred while adding favorite with id: $id") { api.addFavorite(id) }
        if (result.isSuccess) favDao.insert(FavoriteStorageModel(id, System.currentTimeMillis()))
        return result
    }

    suspend fun removeFavorite(id: Long): Result<Unit> {
        // Follows the same order as addFavorite, so a failed API call leaves the local store
        // unchanged.
        if (!userStore.isSignedIn()) return Result.failure(NotSignedInException)
        val result = suspendRunCatching("An error occurred while removing favorite with id: $id") { api.removeFavorite(id) }
        if (result.isSuccess) favDao.deleteByIds(longArrayOf(id))
        return result
    }

    /**
     * There is no sign-in check here; on failure the store is left as it was, and on success the
     * whole server list goes to favDao.syncFavorites.
     */
    suspend fun syncFavorites() {
        val result = suspendRunCatching("An error occurred while syncing favorites") { api.getFavorites() }
        if (result.isSuccess) {
            val favorites = result.getOrThrow().map { FavoriteStorageModel.fromResponse(it) }
            favDao.syncFavorites(favorites)
        }
    }

    fun clearFavorites() = favDao.clear()
    fun isFavorite(id: Long) = favDao.observeIsFavorite(id)
    fun getFavoriteCount() = favDao.observeCount()

    fun getTimelinePager(): AltPagedResource<TimelineItem> {
        // Page size and prefetch distance are both 20, and placeholders are off, so the list grows
        // only as pages load.
        val pageConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(20)
            .setPrefetchDistance(20)
            .build()

        // Every data source the factory creates writes to these same holders, so observers keep
        // one LiveData across invalidations.
        val refreshState = MutableLiveData<QResource<Unit>>()
        val loadMoreInitialState = MutableLiveData<QResource<Unit>>()
        val loadMoreState = MutableLiveData<QResource<Unit>>()

        val pagedListLiveData: LiveData<PagedList<TimelineItem>> = LivePagedListBuilder(
            object : DataSource.Factory<String, TimelineItem>() {
                override fun create(): DataSource<String, TimelineItem> {
                    return FavoritesDataSource(
                        api,
                        userStore,
                        loadMoreInitialState,
                        loadMoreState,
                        refreshState,
                    )
                }
            },
            pageConfig,
        ).build()

        // Each hook uses the source behind the list currently delivered, and does nothing if no
        // list has loaded yet or that source is another type.
        return AltPagedResource(
            initialLoadingStateLiveData = loadMoreInitialState,
            loadMoreStateLiveData = loadMoreState,
            refreshStateLiveData = refreshState,
            pagedListLiveData = pagedListLiveData,
            refresh = {
                val source = pagedListLiveData.value?.dataSource as? FavoritesDataSource
                source?.retryPendingRefresh()
            },
            retry = {
                val source = pagedListLiveData.value?.dataSource as? FavoritesDataSource
                source?.retryAllPending()
            },
            invalidate = {
                val source = pagedListLiveData.value?.dataSource as? FavoritesDataSource
                source?.invalidate()
            },
        )
    }
}
