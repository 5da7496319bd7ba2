/*
 * Describes one onboarding page by three integer values: title, subtitle and image.
 */
package onboarding

interface OnboardingStep {
    val titleRes: Int

    val subtitleRes: Int

    val imageRes: Int
}
