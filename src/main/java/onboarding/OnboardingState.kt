/*
 * Holds the current step index together with the full list of steps.
 */
package onboarding

data class OnboardingState(
    val current: Int,
    val steps: List<OnboardingStep>
)
