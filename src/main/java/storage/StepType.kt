package storage

import be.joefm.app.R
import onboarding.OnboardingStep

/**
 * The onboarding pages, in the order they are shown. OnboardingFragment finds the push and profile
 * pages by their type.
 */
enum class StepType(
    override val titleRes: Int,
    override val subtitleRes: Int,
    override val imageRes: Int,
) : OnboardingStep {
    WELCOME(R.string.onboarding_welcome_title, R.string.onboarding_welcome_subtitle, R.drawable.icon_q),
    PUSH(R.string.onboarding_push_title, R.string.onboarding_push_subtitle, R.drawable.ic_q_notification),
    PROFILE(R.string.onboarding_profile_title, R.string.onboarding_profile_subtitle, R.drawable.icon_avatar),
}
