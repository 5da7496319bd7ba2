package app.di

import okhttp3.OkHttpClient
import network.InstagramApi
import org.koin.dsl.module
import retrofit2.Retrofit

val InstagramModule = module {
    single {
        // Must use the same "instagramApi" qualifier as the Retrofit definition below, or
        // resolution fails.
        get<Retrofit>(oy.b_2.d("instagramApi"))
            .create(InstagramApi::class.java)
    }
    single(oy.b_2.d("instagramApi")) {
        Retrofit.Builder()
            .baseUrl(System.getProperty("radio.instagram.url", "https://api.instagram.com/"))
            .client(get<OkHttpClient>())
            .addConverterFactory(xy.a_2.g(get()))
            .addCallAdapterFactory(wy.h_2.d(on.a_2.c()))
            .build()
    }
}
