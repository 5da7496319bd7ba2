/*
 * Hosts the live stream Compose screen, with a view model supplied by Koin. A back press stops
 * playback and finishes the host activity. Full-screen events from the view model trigger a back
 * press, which takes the same path.
 */
package nl.teltetro.ui2.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.extensions.composeView
import app.extensions.observeEvents
import app.livestream.LiveStreamVideoScreen
import app.livestream.LiveStreamVideoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Layout id 0 means the constructor inflates nothing, so the view comes only from onCreateView.
 */
class LiveStreamVideoFragment : Fragment(0) {
  private val viewModel by viewModel<LiveStreamVideoViewModel>()

  private val backPressedCallback = object : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
      // Disabled first so it runs once, and a later back press goes to the default handling
      // instead.
      isEnabled = false
      viewModel.stopPlayback()
      requireActivity().finish()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = composeView {
    LiveStreamVideoScreen(viewModel = viewModel)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
    // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
    onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    viewModel.fullScreenEvents.observeEvents(viewLifecycleOwner) {
      // The activity passes this to its back-press dispatcher, so backPressedCallback stops
      // playback and finishes.
      requireActivity().onBackPressed()
    }
  }
}
