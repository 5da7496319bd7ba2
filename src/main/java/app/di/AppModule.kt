/*
 * Koin module that registers the app's repositories and services, mostly as singletons, with
 * constructor arguments resolved by type through get(). Some arguments need qualified bindings:
 * the "APP_SCOPE" scope for several repositories and the "qApiBaseUrl" string for the discover
 * feed. MessagesRepository and the player definition are built eagerly when Koin starts, while the
 * rest are built on first request. Entries passed as definition values are registered the same way
 * as inline lambdas.
 */
package app.di

import app.favorites.FavoriteRepository
import app.mgp.MgpRemote
import app.poll.PollRepository
import app.rating.RatingRepository
import app.session.UserRepository
import app.timeline3.TimelineRepository2
import app.message.repository.MessagesRepository
import app.consent2.ConsentManager
import app.consent2.ConsentRepository
import app.dispatchers.DispatcherProvider
import app.push.PushTokenManager
import app.greetings.GreetingsRepository
import app.ondemand.OnDemandRepository
import app.repository.PermalinkFetcher
import data.channel.ChannelRepository
import nl.teltetro.data.track.TrackRepository
import discover2.DiscoverFeed
import discover2.DiscoverRepository
import comments.CommentsRepository
import offers.OfferSubscriptionRepository
import tabbar.TabBarRepository
import verticalvideo2.VerticalVideoRepository
import verticalvideo2.VerticalVideoRepositoryImpl
import org.koin.core.module.dsl.createdAtStart
import org.koin.core.module.dsl.withOptions
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appModule = module {
    single(definition = ContentRepositoryDefinition)
    single { ChannelRepository(get(), get(), get(), get(named("APP_SCOPE")), get()) }
    single { TrackRepository(get(), get()) }
    single { RatingRepository(get(), get(), get(), get()) }
    single { TimelineRepository2(get(), get()) }
    // Only the io dispatcher from DispatcherProvider is passed, not the provider itself;
    // createdAtStart builds this singleton at Koin startup, so a missing dependency fails at
    // launch, not on first use.
    single { MessagesRepository(get(), get(named("APP_SCOPE")), get<DispatcherProvider>().io, get(), get(), get(), get(), get()) } withOptions  {
        createdAtStart()
    }
    single { FavoriteRepository(get(), get(), get(), get(named("APP_SCOPE"))) }
    single { TabBarRepository(get(), get()) }
    single { MgpRemote(get(), get()) }

    single(definition = RepositoryDefinition)
    single(definition = ContentResolverDefinition)
    single(definition = SyncDefinition)
    single(definition = ProfileDefinition)

    // A factory builds a new login use case on every get(), unlike the singles around it.
    factory(definition = LoginUseCaseFactory)
    single(definition = LinkResolverDefinition)
    single(definition = ReaderDefinition)


    single(definition = StorageDefinition)


    // Eager creation here means the player exists before any screen asks for it.
    single(definition = PlayerDefinition) withOptions {
        createdAtStart()
    }
    // Bound only as DiscoverFeed, so callers must request that type; a String registered under
    // "qApiBaseUrl" must exist or resolution fails.
    single<DiscoverFeed> { DiscoverRepository(get(), get<String>(named("qApiBaseUrl"))) }
    // Registered under the interface type only, so requesting VerticalVideoRepositoryImpl directly
    // will not resolve.
    single<VerticalVideoRepository> { VerticalVideoRepositoryImpl(get(), get()) }

}
