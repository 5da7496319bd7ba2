/*
 * Builds PushTokenManager from ContentApi, UserSessionStore, NotificationPrefs (passed as
 * notificationStore) and WorkManager. UserRepository receives this type through a Lazy, so it is
 * built no earlier than that Lazy's first read, unless other code resolves it first.
 */
package app.di

import app.network.ContentApi
import app.push.NotificationPrefs
import app.push.PushTokenManager
import app.session.UserSessionStore
import androidx.work.WorkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SyncDefinition : (Scope, ParametersHolder) -> PushTokenManager {
  override fun invoke(scope: Scope, params: ParametersHolder): PushTokenManager {
    // The work manager queues the worker that registers the token.
    return PushTokenManager(api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null), userStore = scope.get<UserSessionStore>(clazz =
        UserSessionStore::class, qualifier = null, parameters = null), notificationStore =
        scope.get<NotificationPrefs>(clazz = NotificationPrefs::class, qualifier = null,
            parameters = null), workManager = scope.get<WorkManager>(clazz = WorkManager::class,
        qualifier = null, parameters = null))
  }
}
