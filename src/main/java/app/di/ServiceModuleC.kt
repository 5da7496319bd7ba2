package app.di

import consent.ConsentSync
import consent.ConsentSynchronizer
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import scheduler.TaskScheduler

internal val consentModule =
    module {
        // Koin keeps the instance returned by getInstance instead of constructing one.
        single { TaskScheduler.getInstance(androidContext()) }
        single<ConsentSynchronizer> { ConsentSync(get(), get()) }
    }
