package app.di

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

/**
 * WorkManager keeps one instance per JVM, while Robolectric makes a new app for each test: each test
 * that needs it starts it afresh on its own app.
 */
fun initializeFreshWorkManager(context: Context, configuration: Configuration) {
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    WorkManagerImpl.setDelegate(null)
    WorkManager.initialize(context, configuration)
}
