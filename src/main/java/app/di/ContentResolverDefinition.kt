/*
 * Builds CommentsRepository from ContentApi, the SubscriptionManager socket wrapper,
 * UserSessionStore, TaggedCommentsStore, AnalyticsTracker and an Android ContentResolver, each
 * resolved without a qualifier.
 */
package app.di

import android.content.ContentResolver
import analytics.AnalyticsTracker
import app.network.ContentApi
import app.session.UserSessionStore
import app.websocket.subscription.SubscriptionManager
import comments.CommentsRepository
import comments.TaggedCommentsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContentResolverDefinition : (Scope, ParametersHolder) -> CommentsRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): CommentsRepository {
    // ContentResolver must itself be registered in Koin. Because socket is the
    // SubscriptionManager, this lookup also needs the Scarlet, PlayerStore and SubscriptionManager
    // definitions, and builds them if they are not yet created.
    return CommentsRepository(api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null), socket = scope.get<SubscriptionManager>(clazz =
        SubscriptionManager::class, qualifier = null, parameters = null), userStore =
        scope.get<UserSessionStore>(clazz = UserSessionStore::class, qualifier = null,
            parameters = null), commentsStore = scope.get<TaggedCommentsStore>(clazz =
        TaggedCommentsStore::class, qualifier = null, parameters = null), analyticsTracker =
        scope.get<AnalyticsTracker>(clazz = AnalyticsTracker::class, qualifier = null,
            parameters = null), contentResolver =
        scope.get<ContentResolver>(clazz = ContentResolver::class, qualifier = null,
            parameters = null))
  }
}
