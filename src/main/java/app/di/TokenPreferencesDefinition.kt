/*
 * Koin module factory providing one UserSessionStore over a private SharedPreferences file, with
 * Moshi resolved from Koin, so a Moshi binding must exist.
 */
package app.di

import android.content.Context
import app.session.UserSessionStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Default file name, shared within the module, used when callers pass no name.
 */
internal const val DEFAULT_PREFERENCES_NAME = "token"

fun tokenPreferencesDefinition(name: String = DEFAULT_PREFERENCES_NAME): Module = module {
    single<UserSessionStore> {
        val sharedPrefs =
            androidContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        UserSessionStore(sharedPrefs, moshi = get())
    }
}
