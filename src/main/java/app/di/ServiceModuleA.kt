package app.di

import app.player.AdswizzAudioStreamUrlBuilder
import app.player.AudioStreamUrlBuilder
import app.dispatchers.DispatcherProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val adswizzModule =
    module {
        // The builder's second parameter is the IO dispatcher that it builds the URL on.
        single<AudioStreamUrlBuilder> { AdswizzAudioStreamUrlBuilder(androidContext(), get<DispatcherProvider>().io, get(), get()) }
    }
