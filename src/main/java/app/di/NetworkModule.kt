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

val NetworkModule = module {
    // Base client with 10-second timeouts; the qualified clients below derive from or alias it.
    single {
        OkHttpClient.Builder()
            .e(10, TimeUnit.SECONDS)
            .N(10, TimeUnit.SECONDS)
            .P(10, TimeUnit.SECONDS)
            .a(UserAgentInterceptor(wx.b_2.b(this)))
            .build()
    }

    single(oy.b_2.d("retrofitOkHttp")) {
        get<OkHttpClient>()
            .newBuilder()
            .a(NetworkInterceptor(get()))
            .a(ErrorResponseInterceptor(get()))
            .a(AuthInterceptor(lazy { get<UserRepository>() }))
            .b(TokenAuthenticator(lazy { get<UserRepository>() }))
            .build()
    }

    single(oy.b_2.d("socketOkHttp")) {
        // Same instance as the base client, so sockets get no auth handling.
        get<OkHttpClient>()
    }
}
