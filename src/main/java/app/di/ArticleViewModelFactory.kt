/*
 * Builds an OnboardingViewModel for Koin, resolving all three constructor arguments from the
 * scope, each by its parameter's type.
 */
package app.di

import onboarding.OnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ArticleViewModelFactory : (Scope, ParametersHolder) -> OnboardingViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = OnboardingViewModel(
        scope.get(), scope.get(), scope.get()
    )
}
