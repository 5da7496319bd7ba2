package app.di

import nl.teltetro.data.tabbar.TabBarItem
import org.koin.dsl.module

val TabBarModule = module {
    single {
        // Array order is kept as listed, with EMPTY_DYNAMIC third, between Messages and Discover.
        arrayOf(
            TabBarItem.Home,
            TabBarItem.Messages,
            TabBarItem.EMPTY_DYNAMIC,
            TabBarItem.Discover
        )
    }
}
