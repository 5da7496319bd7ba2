/*
 * Registers the app's persistent stores into a Koin module. Invoking StorageModule with a Module
 * merges in definitions from appPreferencesDefinition, tokenPreferencesDefinition,
 * messagesStoreDefinition and mgpStoreDefinition. It also adds one singleton per nested factory.
 * Each factory opens its own private SharedPreferences file from the Koin Android context and
 * wraps it in a store type, so the file name fixes where that store's data persists.
 */
package app.di

import android.content.Context
import app.channel.ChannelPreferenceStore
import app.consent2.SharedPrefsConsentStore
import app.poll.PollStore
import app.push.NotificationPrefs
import comments.TaggedCommentsStore
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import storage.OnboardingPreferences
import org.koin.android.ext.koin.androidContext

object StorageModule : Function1<Module, Unit> {

    /**
     * The caller passes in the target module. Each factory object below is registered once as a
     * single, so all dependents share one instance per store.
     */
    override fun invoke(module: Module) {

        module.includes(appPreferencesDefinition())
        module.includes(tokenPreferencesDefinition())
        module.includes(messagesStoreDefinition())
        // The factory objects can be passed directly as definitions because each is a Function2 of
        // Scope and ParametersHolder, the shape Koin expects.
        module.single(definition = CommentsStoreFactory)
        module.single(definition = NotificationStoreFactory)
        module.single(definition = ConsentStoreFactory)
        module.single(definition = PollStoreFactory)
        module.single(definition = RecentChannelStoreFactory)
        module.single(definition = ConsentsStorageFactory)
        module.includes(mgpStoreDefinition)
    }

    object CommentsStoreFactory : Function2<Scope, ParametersHolder, TaggedCommentsStore> {
        override fun invoke(scope: Scope, holder: ParametersHolder): TaggedCommentsStore {
            // The file name must stay as it is, because getSharedPreferences with a new name opens
            // a different, empty file and leaves the stored comments data unread.
            val sp = scope.androidContext()
                .getSharedPreferences("commentsStore", Context.MODE_PRIVATE)
            return TaggedCommentsStore(
                storage = sp
            )
        }
    }

    object NotificationStoreFactory : Function2<Scope, ParametersHolder, NotificationPrefs> {
        override fun invoke(scope: Scope, holder: ParametersHolder): NotificationPrefs {
            return NotificationPrefs(
                scope.androidContext().getSharedPreferences("notificationStore", Context.MODE_PRIVATE)
            )
        }
    }

    /**
     * Provides OnboardingPreferences from the consentStore file. That file is separate from the
     * KEY_CONSENTS_STORAGE file used by ConsentsStorageFactory.
     */
    object ConsentStoreFactory : Function2<Scope, ParametersHolder, OnboardingPreferences> {
        override fun invoke(scope: Scope, holder: ParametersHolder): OnboardingPreferences {
            return OnboardingPreferences(
                scope.androidContext().getSharedPreferences("consentStore", Context.MODE_PRIVATE)
            )
        }
    }

    object PollStoreFactory : Function2<Scope, ParametersHolder, PollStore> {
        override fun invoke(scope: Scope, holder: ParametersHolder): PollStore {
            return PollStore(
                scope.androidContext().getSharedPreferences("pollStore", Context.MODE_PRIVATE)
            )
        }
    }

    object RecentChannelStoreFactory : Function2<Scope, ParametersHolder, ChannelPreferenceStore> {
        override fun invoke(scope: Scope, holder: ParametersHolder): ChannelPreferenceStore {
            return ChannelPreferenceStore(
                scope.androidContext().getSharedPreferences("recentChannelStore", Context.MODE_PRIVATE)
            )
        }
    }

    /**
     * The binding's type is the ConsentStore interface, so dependents ask for ConsentStore and
     * receive this SharedPreferences-backed implementation.
     */
    object ConsentsStorageFactory : Function2<Scope, ParametersHolder, app.consent2.ConsentStore> {
        override fun invoke(scope: Scope, holder: ParametersHolder): app.consent2.ConsentStore {
            return SharedPrefsConsentStore(
                sharedPrefs = scope.androidContext().getSharedPreferences("KEY_CONSENTS_STORAGE", Context.MODE_PRIVATE)
            )
        }
    }
}
