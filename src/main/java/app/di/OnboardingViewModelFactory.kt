/*
 * Builds a MessageViewModel from five dependencies resolved from the scope. The factory is visible
 * only inside its own module.
 */
package app.di

import messages.MessageViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelFactory : (Scope, ParametersHolder) -> MessageViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = MessageViewModel(
        scope.get(), scope.get(), scope.get(), scope.get(), scope.get()
    )
}
