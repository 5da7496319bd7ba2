package app.di

import app.player.AdswizzUrlBuilder
import app.player.AudioStreamUrlBuilder
import config.ConfigProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

internal val adswizzModule =
    module {
        // Config is read once, when this singleton is first created.
        single<AudioStreamUrlBuilder> { AdswizzUrlBuilder(androidContext(), get<ConfigProvider>().provide(), get(), get()) }
    }
