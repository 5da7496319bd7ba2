package app.di

import consent.ConsentSync
import consent.ConsentSynchronizer
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import androidx.work.WorkManager as TaskScheduler
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import consent.ConsentHandler

internal val consentModule =
    module {
        // Koin keeps the instance returned by getInstance instead of constructing one.
        single { TaskScheduler.getInstance(androidContext()) }
        single<ConsentSynchronizer> { ConsentSync(get(), get()) }
        single {
            // The SDK takes its app id from the manifest and sends nothing before consent (AutoInitEnabled is off there).
            FacebookSdk.sdkInitialize(androidContext())
            AppEventsLogger.newLogger(androidContext())
        }
        single { ConsentHandler(get()) }
    }
