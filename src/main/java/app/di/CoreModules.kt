/*
 * Registers two Koin singletons: an onboarding manager built over stored onboarding preferences,
 * and a swimlane repository assembled from the content API, subscription manager and timeline
 * repository, all resolved from the same container.
 */
package app.di

import app.network.ContentApi
import app.swimlane.SwimlaneRepository
import app.swimlane.SwimlaneRepositoryImpl
import app.timeline3.TimelineRepository
import app.websocket.subscription.SubscriptionManager
import onboarding.DefaultOnboardingManager
import onboarding.OnboardingManager
import org.koin.core.module.Module
import org.koin.dsl.module
import storage.OnboardingPreferences

val module: Module = module {
    single<OnboardingManager> {
        DefaultOnboardingManager(
            preferences = get<OnboardingPreferences>(),
        )
    }
}

val swimlaneModule = module {
    // Built once, on first request, and then shared by every caller.
    single<SwimlaneRepository> {
        val api: ContentApi = get()
        val subscriptionManager: SubscriptionManager = get()
        val timelineRepository: TimelineRepository = get()
        SwimlaneRepositoryImpl(api, subscriptionManager, timelineRepository)
    }
}
