package app.di

import com.sourcepoint.cmplibrary.creation.SpConfig as AuthConfig
import app.consent2.ConsentManager
import app.consent2.ConsentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LoginUseCaseFactory : (Scope, ParametersHolder) -> ConsentManager {
  override fun invoke(scope: Scope, params: ParametersHolder): ConsentManager {
    // applicationId must be fetched with the StringKey.AuthId qualifier. An unqualified String
    // lookup would not match the AuthModule registration.
    return ConsentManager(config = scope.get<AuthConfig>(clazz = AuthConfig::class,
        qualifier = null, parameters = null),
        consentRepository = scope.get<ConsentRepository>(clazz = ConsentRepository::class,
            qualifier = null, parameters = null), authId = scope.get<String>(clazz =
        String::class,
            qualifier = named(StringKey.AuthId), parameters = null))
  }
}
