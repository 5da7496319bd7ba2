/*
 * Hosts the onboarding flow in its own screen. On first creation it places an onboarding fragment
 * in the NTH_TIME_USE mode into the container, and it builds the intent other screens use to open
 * it.
 */
package nl.teltetro.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import be.joefm.app.R

class OnboardingActivity : AppCompatActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // The fragment is added only when there is no saved state, because after recreation the
        // fragment manager restores the existing fragment and adding again would stack a second
        // copy.
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.onboardingContainer,
                    OnboardingFragment.newInstance(OnboardingMode.NTH_TIME_USE)
                )
                .commit()
        }
    }
}
