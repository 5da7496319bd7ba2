package onboarding

import be.joefm.app.R
import storage.OnboardingPreferences
import storage.StepType

/**
 * Onboarding is done once OnboardingPreferences holds the V2 flag; finish writes it.
 */
class DefaultOnboardingManager(private val preferences: OnboardingPreferences) : OnboardingManager {

    override val steps: List<OnboardingStep> = StepType.entries

    override val isCompleted: Boolean
        get() = preferences.isOnboardingV2()

    /**
     * OnboardingFragment sets this as the text of the button that ends onboarding.
     */
    override val currentStep: Int = R.string.onboarding_done

    override fun finish() {
        preferences.setOnboardingV2(true)
    }
}
