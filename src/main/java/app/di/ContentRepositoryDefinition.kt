/*
 * Builds UserRepository from the session store, ContentApi, data wiper, analytics tracker and
 * EventListener (passed as adjustTracker), each looked up without a qualifier in the Koin scope.
 */
package app.di

import analytics.AnalyticsTracker
import app.events3.EventListener
import app.network.ContentApi
import app.push.PushTokenManager
import app.session.UserRepository
import app.session.UserSessionStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import user.UserDataWiper

object ContentRepositoryDefinition : (Scope, ParametersHolder) -> UserRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): UserRepository {
    // PushTokenManager goes in as a Lazy, so its factory runs only when the Lazy is first read,
    // not while UserRepository is being built. Every other argument is resolved right here, and
    // Koin throws if any definition is missing.
    return UserRepository(userStore = scope.get<UserSessionStore>(clazz = UserSessionStore::class,
        qualifier = null, parameters = null), api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null), userDataWiper =
        scope.get<UserDataWiper>(clazz = UserDataWiper::class, qualifier = null, parameters = null),
        notificationRepository = lazy { scope.get<PushTokenManager>(clazz = PushTokenManager::class,
            qualifier = null, parameters = null) },
        analyticsTracker = scope.get<AnalyticsTracker>(clazz = AnalyticsTracker::class,
            qualifier = null, parameters = null),
        adjustTracker = scope.get<EventListener>(clazz = EventListener::class, qualifier = null,
            parameters = null))
  }
}
