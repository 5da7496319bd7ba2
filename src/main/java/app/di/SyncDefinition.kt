package app.di

import app.network.ContentApi
import app.push.NotificationPrefs
import app.push.PushTokenManager
import app.session.UserSessionStore
import app.storage.LocalStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides PushTokenManager, which UserRepository reads lazily.
 */
object SyncDefinition : (Scope, ParametersHolder) -> PushTokenManager {
  override fun invoke(scope: Scope, params: ParametersHolder): PushTokenManager {
    // The messaging argument receives the LocalStore instance.
    return PushTokenManager(api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null), userStore = scope.get<UserSessionStore>(clazz =
        UserSessionStore::class, qualifier = null, parameters = null), notificationPrefs =
        scope.get<NotificationPrefs>(clazz = NotificationPrefs::class, qualifier = null,
            parameters = null), messaging = scope.get<LocalStore>(clazz = LocalStore::class,
        qualifier = null, parameters = null))
  }
}
