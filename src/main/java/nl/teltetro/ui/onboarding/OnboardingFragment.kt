/*
 * Drives a swipeable onboarding pager from the view model's state, whose steps and current index
 * decide the visible page and how the skip, next and app buttons behave. Page swipes go back to
 * the view model through setCurrentStep, and a new state then reapplies the page and buttons.
 * Finish, login and done events open login, advance a step or complete the flow through the mode.
 * The app button's show/hide animation switches between two constraint sets, and the hidden set
 * must be captured from the layout before the shown set is first built.
 */
package nl.teltetro.ui.onboarding

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsTracker
import androidx.transition.TransitionManager
import be.joefm.app.R
import viewbinding.viewBinding
import app.extensions.hasPermission
import app.extensions.layoutInflater
import app.extensions.observeEvents
import app.extensions.openLogin
import app.ui.binding.OnboardingBinding as FragmentOnboardingBinding
import app.ui.binding.OnboardingCardBinding
import onboarding.OnboardingStep
import onboarding.OnboardingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import storage.StepType

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    private val viewModel by viewModel<OnboardingViewModel>()
    private val analytics by inject<AnalyticsTracker>()

    private val hiddenButtonConstraints by lazy(LazyThreadSafetyMode.NONE) {
        ConstraintSet()
    }
    /**
     * Lazy so the clone happens on first use, after onViewCreated has filled
     * hiddenButtonConstraints from the layout; built any earlier, it would copy an empty set.
     */
    private val shownButtonConstraints by lazy(LazyThreadSafetyMode.NONE) {
        ConstraintSet().apply {
            clone(hiddenButtonConstraints)
            setVisibility(R.id.appButton, View.VISIBLE)
        }
    }

    private val binding by viewBinding { FragmentOnboardingBinding.bind(requireView()) }

    private fun updateButtonVisibility(visible: Boolean) {
        val current = binding.appButton.isVisible
        // Returning early when visibility already matches avoids starting a transition with
        // nothing to animate.
        if (visible == current) return

        // Animate the switch between the two constraint sets
        TransitionManager.beginDelayedTransition(binding.cardConstraintLayout)

        if (visible) {
            shownButtonConstraints
        } else {
            hiddenButtonConstraints
        }.applyTo(binding.cardConstraintLayout)
    }

    private val mode: OnboardingMode by lazy(LazyThreadSafetyMode.NONE) {
        // With no arguments or no "extra_mode" entry, the mode falls back to FIRST_TIME_USE.
        arguments?.let { BundleCompat.getParcelable(it, "extra_mode", OnboardingMode::class.java) }
            ?: OnboardingMode.FIRST_TIME_USE
    }

    private val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        StepsPagerAdapter()
    }

    /**
     * Registered as a field initializer so it exists before the fragment starts. The result is
     * ignored: the flow advances whether or not permission was granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            viewModel.onNextClicked()
        }

    private fun showStep(index: Int, steps: List<OnboardingStep>) {
        // True only on API 33+ when notification permission is still missing, since older versions
        // need no runtime grant.
        val usePermissionScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !requireContext().hasPermission(Manifest.permission.POST_NOTIFICATIONS)

        binding.skipButton.setOnClickListener {
            // If PUSH sits at position 2 and the user skips from position 0 while permission is
            // missing, this jumps to position 2. From the profile step, skip advances. Anywhere
            // else, it completes onboarding.
            if (index < steps.indexOf(StepType.PUSH) && usePermissionScreen) {
                // Go to push page
                viewModel.setCurrentStep(steps.indexOf(StepType.PUSH))
            } else if (index == steps.indexOf(StepType.PROFILE)) {
                viewModel.onNextClicked()
            } else {
                viewModel.completeOnboarding()
            }
        }

        val step = steps[index]
        // The app button appears on the last page, or on the push page when the permission screen
        // is in use.
        val showNextButton = index == steps.lastIndex ||
            (step == StepType.PUSH && usePermissionScreen)
        updateButtonVisibility(showNextButton)

        binding.appButton.setText(viewModel.getCurrentStepIndex())
        binding.appButton.setOnClickListener {
            viewModel.completeOnboarding()
        }

        // This is set before the when block so the profile branch can override it with its own
        // text.
        binding.skipButton.setText(mode.skipButtonText)

        // Reset on every call because the push branch may have hidden it on an earlier step.
        binding.onboardingPagerIndicator.isVisible = true
        // From the push step onward, swiping is off while the permission screen is used, so the
        // user must go through the buttons.
        binding.onboardingPager.userInputEnabled = index < steps.indexOf(StepType.PUSH) || !usePermissionScreen
        when {
            step == StepType.PROFILE -> {
                binding.skipButton.setText(R.string.onboarding_profile_later)
                binding.nextButton.setText(R.string.onboarding_profile_continue)
                binding.nextButton.setOnClickListener {
                    viewModel.requestFinish()
                }
            }
            step == StepType.PUSH -> {
                if (usePermissionScreen) {
                    binding.appButton.setText(R.string.onboarding_push_request)
                    binding.appButton.setOnClickListener {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }

                    // isInvisible keeps the indicator's space in the layout, so the card does not
                    // shift.
                    binding.onboardingPagerIndicator.isInvisible = true
                } else {
                    binding.nextButton.setText(R.string.onboarding_next)
                    binding.nextButton.setOnClickListener {
                        viewModel.onNextClicked()
                    }
                }
            }
            else -> {
                binding.nextButton.setText(R.string.onboarding_next)
                binding.nextButton.setOnClickListener {
                    viewModel.onNextClicked()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logEvent("onboarding")

        // Captures the layout as inflated as the hidden baseline; shownButtonConstraints clones it
        // later.
        hiddenButtonConstraints.clone(binding.cardConstraintLayout)

        binding.onboardingPager.adapter = pagerAdapter
        binding.onboardingPagerIndicator.setViewPager(binding.onboardingPager)
        binding.onboardingPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // A swipe only reports the position; the state observer then sets currentItem and the
            // buttons.
            override fun onPageSelected(position: Int) = viewModel.setCurrentStep(position)
        })
        // Each emission reapplies steps, page and button setup, so the screen follows the view
        // model's current state.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            pagerAdapter.steps = state.steps
            binding.onboardingPager.currentItem = state.current
            showStep(state.current, state.steps)
        }

        viewModel.finishEvents.observeEvents(viewLifecycleOwner) {
            requireActivity().openLogin()
        }
        viewModel.loginEvents.observeEvents(viewLifecycleOwner) {
            viewModel.onNextClicked()
        }
        viewModel.doneEvents.observeEvents(viewLifecycleOwner) {
            completeOnboarding()
        }
    }

    private fun completeOnboarding() {
        mode.complete(requireActivity())
    }

    private class StepsPagerAdapter : PagerAdapter() {
        /**
         * The setter notifies only when the list differs, so repeated states with the same steps
         * do not rebuild the pages.
         */
        var steps: List<OnboardingStep> = emptyList()
            set(value) {
                if (field != value) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        override fun getCount() = steps.size

        /**
         * The objects keyed to pages are the root views themselves, as returned by
         * instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val step = steps[position]
            val binding = OnboardingCardBinding.inflate(container.layoutInflater(), container, false)
            binding.title.setText(step.titleRes)
            binding.description.setText(step.subtitleRes)
            binding.cardImage.setImageResource(step.imageRes)
            container.addView(binding.root)
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any) =
            (obj as? OnboardingStep)?.let { step -> steps.indexOf(step).takeIf { it != -1 } } ?: POSITION_NONE
    }

    companion object {

        /**
         * This defaults to FIRST_TIME_USE. OnboardingActivity passes NTH_TIME_USE instead.
         */
        fun newInstance(mode: OnboardingMode = OnboardingMode.FIRST_TIME_USE) =
            OnboardingFragment().apply {
                arguments = bundleOf("extra_mode" to mode)
            }
    }
}
