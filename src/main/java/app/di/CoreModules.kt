package app.di

import onboarding.DefaultOnboardingManager
import onboarding.OnboardingManager
import org.koin.core.module.Module
import org.koin.dsl.module
import storage.OnboardingPreferences

/**
 * One DefaultOnboardingManager instance is shared by every OnboardingManager consumer.
 */
val module: Module = module {
    single<OnboardingManager> {
        DefaultOnboardingManager(
            preferences = get<OnboardingPreferences>(),
        )
    }
}
