/*
 * Checks that DefaultOnboardingManager reports onboarding as due on a fresh store, lists the push
 * and profile steps, and stops reporting it once finish has run.
 */
package onboarding

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import storage.OnboardingPreferences
import storage.StepType

/** Onboarding shows on the first start only: finishing it is remembered in the preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DefaultOnboardingManagerTest {

    /**
     * Each call wraps the same "consentStore" preferences file, so a new manager reads what an
     * earlier one wrote.
     */
    private fun preferences() = OnboardingPreferences(
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("consentStore", Context.MODE_PRIVATE)
    )

    @Test
    fun onboardingShowsUntilItIsFinished() {
        val manager = DefaultOnboardingManager(preferences())
        assertTrue(manager.shouldShowOnboarding())
        assertTrue(manager.steps.containsAll(listOf(StepType.PUSH, StepType.PROFILE)))

        manager.finish()

        // A second manager shows that finish was written to the preferences, not only kept in
        // memory.
        assertFalse(DefaultOnboardingManager(preferences()).shouldShowOnboarding())
    }
}
