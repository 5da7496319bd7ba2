/*
 * Builds the InstagramApi service from a separately qualified Retrofit instance that uses the
 * shared OkHttpClient, Moshi and RxJava 3.
 */
package app.di

import okhttp3.OkHttpClient
import network.InstagramApi
import org.koin.dsl.module
import retrofit2.Retrofit
import org.koin.core.qualifier.named
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.schedulers.Schedulers

val InstagramModule = module {
    single {
        get<Retrofit>(named("instagramApi"))
            .create(InstagramApi::class.java)
    }
    // The radio.instagram.url system property can override the base URL, RxJava calls are
    // subscribed on the IO scheduler, and Moshi comes from the container.
    single(named("instagramApi")) {
        Retrofit.Builder()
            .baseUrl(System.getProperty("radio.instagram.url", "https://api.instagram.com/"))
            .client(get<OkHttpClient>())
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    }
}
