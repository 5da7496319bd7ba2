package app.tabbar

import om.f_2

interface TabBarItemCache {
    fun observeItems(): f_2<List<TabBarItemStorageModel>>
    fun observeItem(id: String): f_2<TabBarItemStorageModel>

    // Replaces all stored items with the given ones
    fun saveItems(tabBarItems: List<TabBarItemStorageModel>) {
        // Clearing first drops items absent from the new list; an empty list leaves nothing
        // stored.
        clear()
        insertItems(tabBarItems)
    }

    fun clear()
    fun insertItems(channels: List<TabBarItemStorageModel>): List<Long>
}
