/*
 * Tab bar item in the shape the cache stores, built from a TabBarItemResponse.
 */
package app.tabbar

import nl.teltetro.data.tabbar.TabBarItemResponse

data class TabBarItemStorageModel(
    val id: String,
    val name: String,
    val url: String,
    val icon: String?,
) {
    companion object {
        /**
         * Copies id, name and url, and keeps only the Android variant of the response's icon.
         */
        fun fromResponse(tabBarItemResponse: TabBarItemResponse): TabBarItemStorageModel {
            return TabBarItemStorageModel(
                id = tabBarItemResponse.id,
                name = tabBarItemResponse.name,
                url = tabBarItemResponse.url,
                icon = tabBarItemResponse.icon.android
            )
        }
    }
}
