/*
 * Registers one shared QExceptionsTracker as the app's ExceptionTracker in Koin.
 */
package app.di

import nl.teltetro.analytics.ExceptionTracker
import nl.teltetro.analytics.QExceptionsTracker
import org.koin.dsl.module

val AnalyticsModule = module {
    single<ExceptionTracker> { QExceptionsTracker() }
}
