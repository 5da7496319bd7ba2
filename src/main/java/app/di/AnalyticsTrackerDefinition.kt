package app.di

import app.network.PlayerStore
import app.websocket.subscription.SubscriptionManager
import nl.teltetro.analytics.ExceptionTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Despite its name, this builds a SubscriptionManager.
 */
object AnalyticsTrackerDefinition : (Scope, ParametersHolder) -> SubscriptionManager {
  override fun invoke(scope: Scope, params: ParametersHolder): SubscriptionManager {
    // socket is the PlayerStore that SocketServiceDefinition derives from the socket, so the
    // socket must be resolvable here.
    return SubscriptionManager(socket = scope.get<PlayerStore>(clazz = PlayerStore::class,
        qualifier = null, parameters = null), exceptionsTracker =
        scope.get<ExceptionTracker>(clazz = ExceptionTracker::class, qualifier = null,
            parameters = null))
  }
}
