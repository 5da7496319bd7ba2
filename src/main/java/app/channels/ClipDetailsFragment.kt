/*
 * Shows one clip's details from the clip passed in the fragment arguments, which also becomes the
 * parameter for creating the view model. onViewCreated records a view, wires the back and play
 * buttons, pads the app bar for system insets, then starts three LiveData observers. The clip
 * observer fills the text and loads the image. The audio-state observer switches the button icon,
 * and the duration observer rewrites the subtitle. Both showClip and observeDuration write the
 * subtitle, so whichever runs last decides its text.
 */
package app.channels

import android.content.ComponentCallbacks
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import data.AudioState
import app.extensions.formatListenTime
import app.extensions.formatRelativeDay
import app.player2.BaseFragment
import app.ui.binding.DetailBinding as FragmentClipDetailsBinding
import viewbinding.viewBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import dev.chrisbanes.insetter.applyInsetter
import nl.teltetro.data.listen.local.Clip
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

class ClipDetailsFragment : BaseFragment(R.layout.fragment_clip_details) {

    companion object {
        /**
         * Key under which newInstance stores the clip and the viewModel factory reads it back.
         */
        private const val EXTRA_CLIP = "EXTRA_CLIP"

        fun newInstance(clip: Clip) = ClipDetailsFragment().apply {
            arguments = bundleOf(EXTRA_CLIP to clip)
        }
    }

    override val insetMode = InsetMode.SHOW_UNCHANGED

    private val binding by viewBinding { FragmentClipDetailsBinding.bind(requireView()) }
    private val viewModel by viewModel<ClipDetailsViewModel> {
        // The clip is read as a plain Parcelable and handed to Koin as the view model's parameter;
        // requireArguments throws when the fragment was built without arguments.
        parametersOf(BundleCompat.getParcelable(requireArguments(), EXTRA_CLIP, Parcelable::class.java))
    }

    override val lightStatusBar: Boolean by lazy {
        resources.getBoolean(R.bool.lightStatusBar)
    }

    override val statusBarColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.secondaryStatusBar)
    }

    /**
     * Only the bottom padding follows the insets; left, top and right are reset to zero on each
     * call.
     */
    override fun getInsetsListener(): (Int) -> Unit = { padding ->
        binding.scrollView.setPadding(0, 0, 0, padding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view records another view.
        viewModel.trackClipViewed()

        binding.appBar.applyInsetter(InsetsConfigurer)

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.playPauseButton.setOnClickListener {
            viewModel.pause()
        }

        observeClip()
        observeLoadState()
        observeDuration()
    }

    /**
     * An unknown duration returns null. A playing clip wraps the formatted time in the
     * minutes-left string, and a paused clip returns the formatted time alone.
     */
    private fun ClipDetailsViewModel.DurationData.formatDuration(): String? {
        // An unknown duration shows no number.
        val text = durationInMs?.formatListenTime(requireContext()) ?: return null
        return if (isPlaying) {
            requireContext().getString(R.string.listen_time_minutes_left, text)
        } else {
            text
        }
    }

    private fun observeClip() {
        viewModel.clipLiveData.observe(viewLifecycleOwner) { clip ->
            clip?.let(::showClip)
        }
    }

    private fun observeLoadState() {
        // Every state except playing, paused included, shows the play icon.
        viewModel.getAudioClipState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is AudioState.AudioStatePlaying -> binding.playPauseButton.showPauseIcon()
                is AudioState.AudioStatePaused -> binding.playPauseButton.showPlayIcon()
                else -> binding.playPauseButton.showPlayIcon()
            }
        }
    }

    private fun observeDuration() {
        viewModel.durationLiveData.observe(viewLifecycleOwner) {
            val publishedAt = it.publishedAtInMs.formatRelativeDay(requireContext())
            // listOfNotNull drops a null duration, so the subtitle is then just the day; with both
            // parts they are joined by a bullet separator.
            binding.subtitle.text = listOfNotNull(publishedAt, it.formatDuration()).joinToString(" • ")
        }
    }

    private fun showClip(clip: Clip) {
        val publishedAt = clip.publishedAt.time.formatRelativeDay(requireContext())
        binding.apply {
            title.text = clip.showTitle
            // Day only for now; the duration observer replaces this with day plus duration when it
            // emits.
            subtitle.text = publishedAt
            bigTitle.text = clip.displayTitle
            description.text = clip.description
            // Prefer the image loader from Koin; build a default one when Koin can't provide it.
            val imageLoader = try {
                (image.context as? ComponentCallbacks)?.get<ImageLoader>()
                    ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Koin's GlobalContext.get throws IllegalStateException when Koin has not been
                // started, which lands here.
                ImageLoader.Builder(image.context).build()
            }
            val request = ImageRequest.Builder(image.context).data(clip.imageUrl).target(image)
            request.placeholder(R.drawable.avatar_studio_placeholder)
            // Disabling hardware bitmaps makes Coil decode this image into an ordinary software
            // bitmap.
            imageLoader.enqueue(request.allowHardware(false).build())
        }
    }
}
