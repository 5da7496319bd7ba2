package app.di

import ex.OkHttpClient
import g9.ComponentRegistry
import g9.ImageLoader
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
