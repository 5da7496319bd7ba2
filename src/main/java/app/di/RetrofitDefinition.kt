/*
 * Builds the Retrofit that NetworkModule2 registers as named("qApi"). It takes its base URL from
 * the "qApiBaseUrl" string and its HTTP client from "retrofitOkHttp", converts bodies with
 * annotation, date and Moshi converters, and runs RxJava 3 calls on the io scheduler.
 */
package app.di

import app.converter.AnnotationConverterFactory
import app.converter.DateConverterFactory
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.schedulers.Schedulers

object RetrofitDefinition : (Scope, ParametersHolder) -> Retrofit {
  override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
    // newBuilder().build() gives a separate client with the same settings that shares the named
    // client's connection pool and dispatcher.
    val client = scope.get<OkHttpClient>(clazz = OkHttpClient::class,
        qualifier = named("retrofitOkHttp"), parameters = null).newBuilder().build()

    // Retrofit asks converter factories in the order they were added, so the annotation and date
    // converters get the first chance. Moshi accepts any type, so it must stay last.
    return Retrofit.Builder().baseUrl(scope.get<String>(clazz = String::class,
        qualifier = named("qApiBaseUrl"), parameters = null)).client(client)
        .addConverterFactory(AnnotationConverterFactory.create())
        .addConverterFactory(DateConverterFactory.create("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
        .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>(clazz = Moshi::class,
            qualifier = null, parameters = null)))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())).build()
  }
}
