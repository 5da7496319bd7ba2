/*
 * Builds the cmplibrary SpConfig, aliased here as AuthConfig, from AnalyticsConfigBlock through
 * the library's config builder, using nothing from the scope.
 */
package app.di

import com.sourcepoint.cmplibrary.creation.SpConfig as AuthConfig
import com.sourcepoint.cmplibrary.creation.config
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AuthStoreDefinition : (Scope, ParametersHolder) -> AuthConfig {
  override fun invoke(scope: Scope, params: ParametersHolder): AuthConfig {
    return config(AnalyticsConfigBlock)
  }
}
