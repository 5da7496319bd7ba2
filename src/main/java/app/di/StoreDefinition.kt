/*
 * Koin module providing a single MgpStore backed by a Preferences DataStore in the "mgpStore"
 * file; keeping it single matters because DataStore allows only one active instance per file.
 */
package app.di

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import app.mgp.MgpStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val mgpStoreDefinition = module {
    single<MgpStore> {
        MgpStore(PreferenceDataStoreFactory.create(
            produceFile = { androidContext().preferencesDataStoreFile("mgpStore") }
        ))
    }
}
