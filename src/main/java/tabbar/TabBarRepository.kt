/*
 * Exposes cached tab bar items on the main thread, and fetches the server menu, maps it to storage
 * models and saves them to the cache, or clears the cache when the fetch fails.
 */
package tabbar

import app.network.ContentApi
import app.tabbar.TabBarItemCache
import app.tabbar.TabBarItemStorageModel
import logging.AppLogger
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Fetches, maps and persist tabbar items.
 * The data is available through an [Observable].
 */
class TabBarRepository(
    private val api: ContentApi,
    private val tabBarDao: TabBarItemCache,
) {

    /**
     * Cache reads run on the io scheduler and deliver items on the Android main thread.
     */
    fun observeItem(id: String): Flowable<TabBarItemStorageModel> {
        return tabBarDao.observeItem(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun observeItems(): Flowable<List<TabBarItemStorageModel>> {
        return tabBarDao.observeItems()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The Single is cold, so nothing is requested or saved until something subscribes, as
     * TabBarAutoRefresher does.
     */
    fun fetchTabBarItems(): Single<List<TabBarItemStorageModel>> {
        return api.getMenu()
            .map { it.menu.map { item -> TabBarItemStorageModel.fromResponse(item) } }
            .doOnSuccess { items ->
                tabBarDao.saveItems(items)
                AppLogger.debug("Fetched tabbar items from server and persisted in local database")
            }
            .doOnError { error ->
                AppLogger.error("Get tabbar items from API error: " + error.message)
                // The cache is cleared before the error reaches the subscriber, so a failed fetch
                // leaves the cache empty.
                tabBarDao.clear()
            }
    }
}
