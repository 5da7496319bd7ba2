package messages

import analytics.AnalyticsTracker
import android.os.Bundle
import app.di.ContentResolverDefinition
import app.di.ContentStoreFactory
import app.di.DatabaseModule
import app.di.StorageModule
import app.di.AnalyticsModule
import app.di.NetworkModule2
import app.dispatchers.DispatcherProvider
import app.message.repository.MessagesRepository
import app.session.UserSessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Analytics events the chat and comment screens log, by name. */
class RecordedAnalytics : AnalyticsTracker {
    val events = ArrayList<String>()
    override fun logEvent(eventName: String, bundle: Bundle?) { events += eventName }
    override fun logNotificationSetting(isEnabled: Boolean, notificationType: app.push.NotificationType) = Unit
    override fun logError(message: String?) = Unit
    override fun setUserId(userId: String?) = Unit
    override fun logFilterSelected(id: Int?, name: String?) = Unit
    override fun logScreen(screenName: String?, extras: Bundle?) = Unit
}

/**
 * The app's API, websocket, database and preference store definitions against the stand-in
 * servers, with the chat and comment repositories as the app's modules define them; the API
 * client signs requests with the stored session as the app's auth interceptor does.
 */
fun chatTestModules() = listOf(AnalyticsModule, DatabaseModule, module {
    NetworkModule2(this)
    StorageModule(this)
    single(named("socketOkHttp")) { OkHttpClient() }
    single(named("qApiBaseUrl")) { System.getProperty("radio.api.url")!! }
    single(named("retrofitOkHttp")) {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = get<UserSessionStore>().getUserInfo()?.token
            chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }
    single<CoroutineScope>(named("APP_SCOPE")) { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    single { DispatcherProvider() }
    single { androidContext().contentResolver }
    single<AnalyticsTracker> { RecordedAnalytics() }
    single(definition = ContentStoreFactory)
    single { MessagesRepository(get(), get(named("APP_SCOPE")), get<DispatcherProvider>().io, get(), get(), get(), get(), get()) }
    single(definition = ContentResolverDefinition)
})
