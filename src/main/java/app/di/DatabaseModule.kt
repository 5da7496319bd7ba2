/*
 * Creates a single QDatabase from the Android application and exposes its stores and DAOs through
 * factory bindings, so each lookup asks that shared database instance for the accessor.
 */
package app.di

import app.channel.ChannelStore
import favorites.FavoritesSyncer
import greetings.GreetingRepository
import app.message.storage.MessagesDao
import nl.teltetro.data.db.QDatabase
import app.ondemand.OnDemandDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import app.rating.storage.RatingDaoBase
import app.tabbar.TabBarItemCache

val DatabaseModule = module {
    single {
        QDatabase.create(app = androidApplication())
    }
    // Because these are factories, the accessor is called again on every injection, while the
    // database itself is created only once per container.
    factory<ChannelStore> { get<QDatabase>().channelStore() }
    factory<TabBarItemCache> { get<QDatabase>().tabBarItemCache() }
    factory<MessagesDao> { get<QDatabase>().messagesDao() }
    factory<FavoritesSyncer> { get<QDatabase>().favoritesSyncer() }
    factory<RatingDaoBase> { get<QDatabase>().ratingDao() }
    factory<GreetingRepository> { get<QDatabase>().greetingRepository() }
    factory<OnDemandDao> { get<QDatabase>().onDemandDao() }
}
