/*
 * Supplies ConsentRepository as a ConsentRepositoryImpl over the scope's ConsentStore.
 * LoginUseCaseFactory's ConsentManager looks it up by the ConsentRepository interface type.
 */
package app.di

import app.consent2.ConsentRepository
import app.consent2.ConsentRepositoryImpl
import app.consent2.ConsentStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReaderDefinition : (Scope, ParametersHolder) -> ConsentRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): ConsentRepository {
    return ConsentRepositoryImpl(consentStore = scope.get<ConsentStore>(clazz = ConsentStore::class,
        qualifier = null, parameters = null))
  }
}
