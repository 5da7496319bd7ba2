package nl.teltetro.ui.onboarding

import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import be.joefm.app.R
import kotlinx.parcelize.Parcelize
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity

/**
 * FIRST_TIME_USE runs inside the splash and goes on to the home screen; NTH_TIME_USE runs in
 * OnboardingActivity (from Settings) and returns to where it was opened.
 */
@Parcelize
enum class OnboardingMode(@StringRes val skipButtonText: Int) : Parcelable {
    FIRST_TIME_USE(R.string.onboarding_skip),
    NTH_TIME_USE(R.string.onboarding_close);

    fun complete(activity: FragmentActivity) {
        if (this == FIRST_TIME_USE) {
            activity.startActivity(MainActivity.createIntent(activity, DeeplinkTarget.Home))
        }
        activity.finish()
    }
}
