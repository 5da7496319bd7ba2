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
    // wsClient is the PlayerStore that SocketServiceDefinition derives from the socket, so the
    // socket must be resolvable here.
    return SubscriptionManager(wsClient = scope.get<PlayerStore>(clazz = PlayerStore::class,
        qualifier = null, parameters = null), exceptionTracker =
        scope.get<ExceptionTracker>(clazz = ExceptionTracker::class, qualifier = null,
            parameters = null))
  }
}
