/*
 * Builds a SettingsViewModel from two dependencies that the scope resolves by their parameter
 * types.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ui.account.SettingsViewModel

object ProfileViewModelFactory : (Scope, ParametersHolder) -> SettingsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = SettingsViewModel(
        scope.get(), scope.get()
    )
}
