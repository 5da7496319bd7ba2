/*
 * Hosts a consent UI that ConsentViewModel supplies as a ready-made View. onCreate subscribes to
 * the view model's consent state and then asks it to show the consent dialog. Each event either
 * puts the given view into consentContainer, removes it and closes, shows an error dialog that
 * closes on OK, or simply finishes. resetConsent runs every time the activity resumes, and other
 * screens open it through ConsentsActivity.start.
 */
package nl.teltetro.ui.myq.settings.consents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import be.joefm.app.R
import app.consent.ConsentViewModel
import app.ui.binding.ActivityConsentsBinding
import app.consent2.ConsentEvent
import app.extensions.showDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewbinding.viewBinding

class ConsentsActivity : AppCompatActivity() {

    private val viewModel: ConsentViewModel by viewModel()
    private val binding: ActivityConsentsBinding by viewBinding { ActivityConsentsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The activity is the lifecycle owner, so events reach this observer only while it is at
        // least started.
        viewModel.getConsentState().observe(this) {
            when (it) {
                is ConsentEvent.PresentConsentUI -> presentConsentView(it.view)
                is ConsentEvent.DismissConsentUI -> removeAndFinish(it.view)
                is ConsentEvent.ConsentError -> showExitDialog()
                is ConsentEvent.ConsentGiven -> finish()
            }
        }
        viewModel.showConsentDialog(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.resetConsent()
    }

    private fun removeAndFinish(view: View) {
        // The progress bar stays visible while the activity closes, after the consent view is
        // gone.
        binding.progressBar.visibility = View.VISIBLE
        (view.parent as? ViewGroup)?.removeView(view)
        finish()
    }

    private fun showExitDialog() {
        // Because the dialog cannot be cancelled, back or an outside tap cannot dismiss it. Only
        // OK leaves, and it finishes the activity.
        showDialog(
            title = getString(R.string.general_dialog_title),
            message = getString(R.string.general_dialog_description),
            positiveText = getString(R.string.ok),
            positiveClick = { finish() },
            cancelable = false
        )
    }

    private fun presentConsentView(view : View) {
        binding.progressBar.visibility = View.GONE

        (view.parent as? ViewGroup)?.removeView(view)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        view.bringToFront()
        view.requestLayout()

        // Clearing the container first keeps only the newest consent view on screen if
        // PresentConsentUI arrives again.
        binding.consentContainer.removeAllViews()
        binding.consentContainer.addView(view)
        // The view starts fully transparent and fades in over the default animation duration.
        view.alpha = 0f
        view.animate().alpha(1f)
    }

    companion object Launcher {
        fun start(context: Context) {
            Intent(context, ConsentsActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }
}
