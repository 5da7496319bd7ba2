/*
 * Builds the app's Koin dependency graph. AppModules exposes Module values. Each one either passes
 * itself to a nested object that registers definitions into it, or pulls in another Module with
 * includes(). The nested objects register several things: tracking and analytics services,
 * Firebase Remote Config, a base-URL string, an application-wide coroutine scope, and a Room
 * database whose DAOs are handed out as factories. Definitions look each other up with get(), so
 * the modules involved must be loaded together. For example, TrackingSdk needs the
 * FirebaseRemoteConfig from CoreModule and the "APP_SCOPE" scope from ScopeModule.
 */
package app.di

import analytics.AnalyticsTracker
import analytics.FirebaseAnalyticsTracker
import android.content.Context
import bx.b_2
import app.channel.ChannelStore
import app.dispatchers.DispatcherProvider
import favorites.FavoritesSyncer
import greetings.GreetingRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.lifecycle.AppStartObserver
import app.events3.EventListener
import app.events3.NoOpEventListener
import app.message.storage.MessagesDao
import nl.teltetro.data.db.QDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import androidx.room.Room
import app.rating.storage.RatingDaoBase
import app.session.UserSessionStore
import tracking.snowplow.SchemaProvider
import tracking.snowplow.SnowplowSchemaProvider
import tracking.snowplow.SnowplowTracker
import tracking.snowplow.SnowplowUrlProvider
import tracking.snowplow.UrlProvider
import tabbar.TabBarAutoRefresher
import app.tabbar.TabBarItemCache
import app.tracking2.TrackingSdk
import app.tracking2.TrackingSdkImpl

object AppModules {

    /**
     * Koin's module { } runs its lambda as soon as the value is created, so the nested define call
     * writes its definitions into this Module right then.
     */
    val coreModule = module {
        CoreModule.define(this)
    }
    val syncModule = module {
        ViewModelModule.defineDependencies(this)
    }
    val playerModule = module {
        AuthModule(this)
    }
    val servicesModule = module {
        ServicesModule.define(this)
    }

    /**
     * includes() attaches the given Module as a child, so its definitions load whenever this
     * Module is loaded.
     */
    val analyticsModule = module {
        includes(AnalyticsModule)
    }
    val databaseModule = module {
        DatabaseModule.defineModule(this)
    }
    val networkModule = module {
        StorageModule(this)
    }
    val storageModule = module {
        includes(appModule)
    }
    val authModule = module {
        includes(NetworkModule)
    }
    val apiUrlModule = module {
        ApiUrlModule.define(this)
    }

    val prefsModule = module {
        NetworkModule2(this)
    }
    val imageModule = module {
        includes(InstagramModule)
    }
    val navigationModule = module {
        AppDataModule(this)
    }
    val loggingModule = module {
        includes(RepositoryModule)
    }
    val sessionModule = module {
        includes(PlaylistModule)
    }
    val playbackModule = module {
        includes(MainActivityModule)
    }
    val adsModule = module {
        includes(ImageModule)
    }

    val radioModule = module {
        includes(TabBarModule)
    }

    val scopeModule = module {
        ScopeModule.define(this)
    }

    object ServicesModule {
        fun define(module: Module) {
            // androidContext() only works if startKoin declared an Android context, and
            // UserSessionStore must be defined in a loaded module. Otherwise the first lookup of
            // AnalyticsTracker fails.
            module.single<AnalyticsTracker> {
                FirebaseAnalyticsTracker(
                    androidContext(),
                    get<UserSessionStore>()
                )
            }

            module.single<UrlProvider> {
                SnowplowUrlProvider()
            }

            module.single<SchemaProvider> {
                SnowplowSchemaProvider()
            }

            module.single<AppStartObserver> {
                AppStartObserver()
            }

            module.single<EventListener> {
                NoOpEventListener
            }

            // Koin resolves each get() from the type of the matching SnowplowTracker constructor
            // parameter, so every one of those types needs a definition. The trailing true is
            // passed as the fifth argument.
            module.single<SnowplowTracker> {
                SnowplowTracker(
                    get(),
                    get(),
                    get(),
                    get(),
                    true
                )
            }

            // Eager singleton: it is built as soon as Koin starts, not on first injection, so its
            // Context, FirebaseRemoteConfig, third dependency and the "APP_SCOPE" scope must all be resolvable at
            // start-up, and any module defining them has to be loaded in the same startKoin call.
            module.single<TrackingSdk>(createdAtStart = true) {
                // The unqualified third get() is resolved from the third constructor parameter's
                // type, just like the typed ones around it.
                TrackingSdkImpl(
                    get<Context>(),
                    get<FirebaseRemoteConfig>(),
                    get(),
                    get<CoroutineScope>(named("APP_SCOPE"))
                )
            }
        }
    }

    object CoreModule {

        fun define(module: Module) {
            // Because this is a factory, every injection creates a new TabBarAutoRefresher and
            // resolves its dependency again.
            module.factory<TabBarAutoRefresher> {
                TabBarAutoRefresher(get())
            }
            // Registers the default FirebaseRemoteConfig instance as a singleton, so other
            // definitions can request it by type.
            module.single<FirebaseRemoteConfig> {
                FirebaseRemoteConfig.getInstance()
            }
        }
    }

    object ApiUrlModule {
        fun define(module: Module) {

            // The named qualifier keeps this String apart from any other String definition. If the
            // JVM property is set it takes precedence, otherwise the built-in default URL is
            // returned.
            module.single<String>(named("qApiBaseUrl")) {
                System.getProperty("radio.api.url", "https://api.radio.example/2.8/")
            }
        }
    }

    object ScopeModule {
        fun define(module: Module) {

            // Application-wide scope running on the main thread; a failing child does not cancel the others
            module.single<CoroutineScope>(named("APP_SCOPE")) {
                // Main.immediate runs work straight away when the caller is already on the main
                // thread instead of re-posting it. Nothing here cancels the scope, so it lasts as
                // long as the Koin singleton.
                CoroutineScope(
                    SupervisorJob()
                        + Dispatchers.Main.immediate
                )
            }

            module.single<b_2> {
                b_2()
            }

            module.single<DispatcherProvider> {
                DispatcherProvider()
            }
        }
    }

    object DatabaseModule {

        fun defineModule(module: Module) {
            // Built once per Koin instance. The migrations array is spread into Room's vararg. If
            // no migration path leads from the on-disk version to the current one,
            // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing the
            // stored rows.
            module.single<QDatabase> {
                Room.databaseBuilder(
                    androidContext(),
                    QDatabase::class.java,
                    "teltetro.db"
                )
                    .addMigrations(*QDatabase.migration)
                    .addCallback(QDatabase.databaseCallback)
                    .fallbackToDestructiveMigration()
                    .build()
            }

            // Each DAO is a factory that calls an accessor on the single shared QDatabase, so
            // repeated injections reuse the same database.
            module.factory<ChannelStore> {
                get<QDatabase>().channelStore()
            }

            module.factory<TabBarItemCache> {
                get<QDatabase>().tabBarItemCache()
            }

            module.factory<MessagesDao> {
                get<QDatabase>().messagesDao()
            }

            module.factory<FavoritesSyncer> {
                get<QDatabase>().favoritesSyncer()
            }

            module.factory<RatingDaoBase> {
                get<QDatabase>().ratingDao()
            }

            module.factory<GreetingRepository> {
                get<QDatabase>().greetingRepository()
            }
        }
    }
}
