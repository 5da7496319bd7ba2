/*
 * Creates the Retrofit-backed ContentApi from the Retrofit registered as named("qApi"). The
 * qualifier must match that registration in NetworkModule2.
 */
package app.di

import app.network.ContentApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object QApiDefinition : (Scope, ParametersHolder) -> ContentApi {
  override fun invoke(scope: Scope, params: ParametersHolder): ContentApi {
    return scope.get<Retrofit>(clazz = Retrofit::class, qualifier = named("qApi"),
        parameters = null).create(ContentApi::class.java)
  }
}
