/*
 * Builds a SplashViewModel from an Intent supplied by the caller and six dependencies resolved
 * from the scope.
 */
package app.di

import android.content.Intent
import nl.teltetro.ui.splash.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SplashViewModelFactory : (Scope, ParametersHolder) -> SplashViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SplashViewModel {
        val (intent: Intent) = parameters
        // The Intent goes into the fourth constructor slot, after three scope dependencies and
        // before the remaining three.
        return SplashViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            intent,
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
