/*
 * Builds the greetings repository implementation from the data-layer GreetingRepository (passed as
 * dao), the application coroutine scope and WorkManager.
 */
package app.di

import app.greetings.GreetingsRepositoryImpl
import androidx.work.WorkManager
import greetings.GreetingRepository
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Callers get the app.greetings.GreetingsRepository type, not GreetingsRepositoryImpl, so they
 * must look it up by that interface.
 */
object PlayerDefinition : (Scope, ParametersHolder) -> app.greetings.GreetingsRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): app.greetings.GreetingsRepository {
    // appScope must be looked up with the APP_SCOPE qualifier. greetings.GreetingRepository
    // goes in and app.greetings.GreetingsRepository comes out.
    return GreetingsRepositoryImpl(dao = scope.get<GreetingRepository>(clazz =
        GreetingRepository::class, qualifier = null, parameters = null),
        appScope = scope.get<CoroutineScope>(clazz = CoroutineScope::class, qualifier =
        named("APP_SCOPE"), parameters = null), workManager =
        scope.get<WorkManager>(clazz = WorkManager::class, qualifier = null, parameters = null))
  }
}
