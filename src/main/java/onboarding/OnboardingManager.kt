package onboarding

/**
 * Source of the onboarding steps and the completion flag.
 */
interface OnboardingManager {
    val steps: List<OnboardingStep>
    val isCompleted: Boolean
    val currentStep: Int
    /**
     * Called by completeOnboarding before the done event is emitted.
     */
    fun finish()

    /**
     * The splash shows onboarding until it has been completed once.
     */
    fun shouldShowOnboarding(): Boolean = !isCompleted
}
