/*
 * Supplies OnDemandRepository as an OnDemandRepositoryImpl over the scope's OnDemandDao, which is
 * passed positionally. Callers use the interface type.
 */
package app.di

import app.ondemand.OnDemandDao
import app.ondemand.OnDemandRepository
import app.ondemand.OnDemandRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StorageDefinition : (Scope, ParametersHolder) -> OnDemandRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): OnDemandRepository {
    return OnDemandRepositoryImpl(scope.get<OnDemandDao>(clazz = OnDemandDao::class,
        qualifier = null, parameters = null))
  }
}
