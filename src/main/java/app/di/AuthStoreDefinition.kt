package app.di

import app.auth.AuthConfig
import app.auth.dsl.AuthConfigBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthStoreDefinition : (Scope, ParametersHolder) -> AuthConfig {
  override fun invoke(scope: Scope, params: ParametersHolder): AuthConfig {
    // Ignores scope and parameters and builds the config only from AnalyticsConfigBlock.
    return AuthConfigBuilder.build(AnalyticsConfigBlock)
  }
}
