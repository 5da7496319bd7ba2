/*
 * Supplies a Koin string definition from the app's unique id in UserPreferences, ignoring any
 * parameters passed in.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import app.preferences.UserPreferences
import org.koin.core.scope.Scope

object ConfigStringDefinition : (Scope, ParametersHolder) -> String {
    override fun invoke(scope: Scope, parameters: ParametersHolder): String {
        val userPreferences = scope.get<UserPreferences>()
        return userPreferences.appUniqueId
    }
}
