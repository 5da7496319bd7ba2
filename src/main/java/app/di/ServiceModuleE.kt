/*
 * Registers a shared ForegroundStateTrackerImpl and a shared ForegroundLifecycleObserver, whose
 * constructor argument Koin resolves by type on first request.
 */
package app.di

import app.foreground.ForegroundLifecycleObserver
import app.foreground.ForegroundStateTracker
import app.foreground.ForegroundStateTrackerImpl
import org.koin.dsl.module

internal val foregroundModule =
    module {
        single<ForegroundStateTracker> { ForegroundStateTrackerImpl() }
        single<ForegroundLifecycleObserver> {
            ForegroundLifecycleObserver(get())
        }
    }
