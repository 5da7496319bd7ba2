/*
 * Wires the Omny Studio network client, tracker and stream URL builder into Koin as singletons
 * created lazily on first lookup. A named Retrofit is built from the container's OkHttp client and
 * Moshi instance. The API interface is then created from that Retrofit, and the tracker combines
 * the API with a player manager and an app coroutine scope. Registration order does not matter,
 * but the qualifier strings must match.
 */
package app.di

import app.network.OmnyStudioApi as OmnyApi
import app.player.UtmAudioStreamUrlBuilder
import nl.teltetro.analytics.omnystudio.OmnyStudioTracker
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.schedulers.Schedulers

@Suppress("ObjectPropertyNaming")
val OmnyStudioModule: Module =
  module {
    single(definition = OmnyRetrofitFactory)
    // This qualifier must match the one OmnyRetrofitFactory looks up, or the API binding cannot
    // resolve.
    single<Retrofit>(named("omnyStudioRetrofit"), definition = OmnyApiFactory)
    // tracker
    single(definition = OmnyAnalyticsFactory)
    single(definition = TalveRelStateFactory)
  }

private object OmnyRetrofitFactory :
  Function2<Scope, ParametersHolder, OmnyApi> {
  override fun invoke(
    scope: Scope,
    parametersHolder: ParametersHolder,
  ): OmnyApi =
    scope.get<Retrofit>(named("omnyStudioRetrofit")).create(OmnyApi::class.java)
}

private object OmnyApiFactory : Function2<Scope, ParametersHolder, Retrofit> {
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Retrofit =
    Retrofit
      .Builder()
      .baseUrl(System.getProperty("radio.omny.url", "https://traffic.omny.fm/api/"))
      .client(scope.get())
      .addConverterFactory(MoshiConverterFactory.create(scope.get()))
      .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
      .build()
}

private object OmnyAnalyticsFactory :
  Function2<Scope, ParametersHolder, OmnyStudioTracker> {
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): OmnyStudioTracker =
    OmnyStudioTracker(
      appScope = scope.get(named("APP_SCOPE")),
      api = scope.get(),
      playerManager = scope.get(),
    )
}

private object TalveRelStateFactory :
  Function2<Scope, ParametersHolder, UtmAudioStreamUrlBuilder> {
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UtmAudioStreamUrlBuilder =
    UtmAudioStreamUrlBuilder()
}
