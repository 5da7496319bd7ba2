package app.di

import ny.ParametersHolder
import app.preferences.UserPreferences
import qy.Scope

/**
 * Each call reads appUniqueId from the UserPreferences in the resolving scope.
 */
object ConfigStringDefinition : (Scope, ParametersHolder) -> String {
    override fun invoke(scope: Scope, parameters: ParametersHolder): String {
        val userPreferences = scope.get<UserPreferences>()
        return userPreferences.appUniqueId
    }
}
