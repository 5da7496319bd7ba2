/*
 * Builds PermalinkFetcher over ContentApi, the service QApiDefinition creates, so link lookups use
 * the qApi Retrofit configuration.
 */
package app.di

import app.network.ContentApi
import app.repository.PermalinkFetcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LinkResolverDefinition : (Scope, ParametersHolder) -> PermalinkFetcher {
  override fun invoke(scope: Scope, params: ParametersHolder): PermalinkFetcher {
    return PermalinkFetcher(api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null))
  }
}
