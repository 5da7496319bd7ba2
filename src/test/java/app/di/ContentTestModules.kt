package app.di

import app.dispatchers.DispatcherProvider
import app.favorites.FavoriteRepository
import app.rating.RatingRepository
import app.session.UserSessionStore
import app.timeline3.TimelineRepository2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The content screens' graph against the stand-in API: the app's definitions of the timeline
 * repositories, consents, storage, database and session, appModule's repository lines and ViewModelModule's content ViewModels.
 * The client sends the stored session token, as AuthInterceptor does.
 */
fun contentTestModules() = listOf(standInApiModule(), DatabaseModule, tokenPreferencesDefinition(), module {
    StorageModule(this)
    single(named("retrofitOkHttp")) {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = get<UserSessionStore>().getUserInfo()?.token
            chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }
    single(definition = ReaderDefinition)
    single(definition = ServiceBundleFactory)
    single<CoroutineScope>(named("APP_SCOPE")) { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    single { TimelineRepository2(get(), get()) }
    single { FavoriteRepository(get(), get(), get(), get(named("APP_SCOPE"))) }
    single { DispatcherProvider() }
    single { RatingRepository(get(), get(), get(), get()) }
    viewModel(definition = PlaybackViewModelFactory)
    viewModel(definition = ScheduleViewModelFactory)
    viewModel(definition = ChannelViewModelFactory)
    viewModel(definition = FeedViewModelFactory)
})
