/*
 * Registers one MainNavigator as the app-wide TimelineActions binding, so every injection of
 * TimelineActions receives the same navigator instance.
 */
package app.di

import app.timeline2.TimelineActions
import nl.teltetro.ui.main.MainNavigator
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

@Suppress("ObjectPropertyNaming")
val MainModule: Module =
    module {
      single<TimelineActions>(definition = MainActivityFactory)
    }

private object MainActivityFactory : Function2<Scope, ParametersHolder, TimelineActions> {
  override fun invoke(
      scope: Scope,
      parameters: ParametersHolder,
  ): TimelineActions {
    // The scope and parameters are ignored, and no other dependencies are resolved.
    return MainNavigator()
  }
}
