/*
 * Declares a reactive store of tab bar items. Readers observe all items, or one by id, as
 * Flowables, and writers replace the set through saveItems, which clears before inserting.
 */
package app.tabbar

import io.reactivex.rxjava3.core.Flowable

interface TabBarItemCache {
    fun observeItems(): Flowable<List<TabBarItemStorageModel>>
    fun observeItem(id: String): Flowable<TabBarItemStorageModel>

    // Replaces all stored items with the given ones
    fun saveItems(tabBarItems: List<TabBarItemStorageModel>) {
        clear()
        insertItems(tabBarItems)
    }

    fun clear()
    fun insertItems(channels: List<TabBarItemStorageModel>): List<Long>
}
