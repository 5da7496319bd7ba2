/*
 * Defines three OkHttpClient bindings: a base client with 10-second timeouts and a
 * UserAgentInterceptor, a Retrofit client built on top of it, and a socket client that is the same
 * base instance.
 */
package app.di

import okhttp3.OkHttpClient
import interceptors.AuthInterceptor
import interceptors.ErrorResponseInterceptor
import interceptors.NetworkInterceptor
import interceptors.TokenAuthenticator
import interceptors.UserAgentInterceptor
import java.util.concurrent.TimeUnit
import org.koin.dsl.module
import app.session.UserRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named

val NetworkModule = module {
    single {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor(this.androidContext()))
            .build()
    }

    // newBuilder keeps the base client's settings and connection pool but adds its own
    // interceptors and authenticator, and UserRepository is wrapped in lazy so its resolution
    // waits until first read.
    single(named("retrofitOkHttp")) {
        get<OkHttpClient>()
            .newBuilder()
            .addInterceptor(NetworkInterceptor(get()))
            .addInterceptor(ErrorResponseInterceptor(get()))
            .addInterceptor(AuthInterceptor(lazy { get<UserRepository>() }))
            .authenticator(TokenAuthenticator(lazy { get<UserRepository>() }))
            .build()
    }

    single(named("socketOkHttp")) {
        get<OkHttpClient>()
    }
}
