/*
 * Binds ClipPagerFactory to one shared ClipPagerFactoryImpl, created lazily with one Koin-resolved
 * argument.
 */
package app.di

import app.podcast.ClipPagerFactory
import app.podcast.ClipPagerFactoryImpl
import org.koin.dsl.module

val clipPagerModule =
    module {
        single<ClipPagerFactory> {
            ClipPagerFactoryImpl(get())
        }
    }
