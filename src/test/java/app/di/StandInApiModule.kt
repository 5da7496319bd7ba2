package app.di

import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The app's Moshi, Retrofit and ContentApi definitions, with a plain OkHttp client and the API URL
 * that StandInServers.start() sets (radio.api.url).
 */
fun standInApiModule() = module {
    single(named("retrofitOkHttp")) { OkHttpClient() }
    single(named("qApiBaseUrl")) { System.getProperty("radio.api.url")!! }
    single { MoshiDefinition(this, it) }
    single(named("qApi")) { RetrofitDefinition(this, it) }
    single { QApiDefinition(this, it) }
}
