/*
 * Koin module factory that provides one UserPreferences wrapping a private SharedPreferences file
 * whose name comes from the caller, defaulting to "app".
 */
package app.di

import android.content.Context
import app.preferences.UserPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun appPreferencesDefinition(name: String = "app"): Module = module {
    single<UserPreferences> {
        val sharedPrefs =
            androidContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        UserPreferences(sharedPrefs)
    }
}
