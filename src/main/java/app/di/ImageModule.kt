package app.di

import okhttp3.OkHttpClient
import coil.ComponentRegistry
import coil.ImageLoader
import j9.t_2
import org.koin.dsl.module

val ImageModule = module {
    single {
        ImageLoader.Builder(wx.b_2.b(this))
            .g { get<OkHttpClient>() }
            .components(ComponentRegistry.Builder().add(t_2.b_2()).build())
            .f(true)
            .build()
    }
}
