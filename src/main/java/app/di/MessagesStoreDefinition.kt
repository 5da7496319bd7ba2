/*
 * Koin module factory providing one UnreadCounter over a private SharedPreferences file, named by
 * the caller or "messagesStore"; its bound type is inferred as UnreadCounter.
 */
package app.di

import android.content.Context
import app.message.storage.UnreadCounter
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun messagesStoreDefinition(name: String = "messagesStore"): Module = module {
    single {
        val sharedPrefs =
            androidContext().getSharedPreferences(name, Context.MODE_PRIVATE)
        UnreadCounter(sharedPrefs)
    }
}
