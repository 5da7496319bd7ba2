/*
 * Shows a full-screen video live stream whose URI comes from the launching intent. onCreate
 * attaches the view model's player to the view, starts the first load and observes audioState.
 * From then on the observer switches between the loader, the error view and the player, and keeps
 * the screen on only while playing. loadVideo handles the offline and missing-URI cases itself,
 * and retry runs it again. Immersive mode is applied at start and applied again whenever the
 * window regains focus.
 */
package nl.teltetro.ui.livestream

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import compat.getParcelableExtraCompat
import crash.CrashReporter
import data.AudioState
import app.ui.binding.VideoLiveStreamActivityBinding
import viewbinding.viewBinding
import app.extensions.isNetworkConnected
import app.extensions.setImmersiveMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import video.VideoLiveStreamViewModel

class VideoLiveStreamActivity : AppCompatActivity() {
    private val binding: VideoLiveStreamActivityBinding by viewBinding {
        VideoLiveStreamActivityBinding.inflate(layoutInflater)
    }

    private var videoUri: Uri? = null

    private val viewModel: VideoLiveStreamViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setImmersiveMode(this)
        // This is null when the intent lacks the extra, and loadVideo then shows the generic
        // error.
        videoUri = getParcelableExtraCompat(intent, "VIDEO_URI", Uri::class.java)
        binding.videoDetailVideoPlayer.player = viewModel.getPlayer()
        setupListeners()

        viewModel.audioState.observe(this) { status ->
            when (status) {
                is AudioState.AudioStateError -> {
                    // A missing error is not reported, but the error view is still shown.
                    status.error?.let { CrashReporter.getInstance().logException(it) }
                    binding.videoDetailLoader.isVisible = false
                    binding.videoDetailError.showError()
                    binding.videoDetailError.isVisible = true
                    binding.videoDetailVideoPlayer.isVisible = false
                }

                is AudioState.AudioStatePlaying -> {
                    binding.videoDetailLoader.isVisible = false
                    binding.videoDetailError.isVisible = false
                    binding.videoDetailVideoPlayer.isVisible = true
                    binding.videoDetailVideoPlayer.keepScreenOn = true
                }

                // These states only release keep-screen-on and leave visibility alone, so the
                // loader set by loadVideo stays up until playback starts or fails.
                AudioState.AudioStateBuffering,
                is AudioState.AudioStateStopped,
                is AudioState.AudioStateIdle,
                -> {
                    binding.videoDetailVideoPlayer.keepScreenOn = false
                }
            }
        }
    }

    private fun setupListeners() {
        loadVideo()
        // Retry resets the loader and error view and repeats the same checks.
        binding.videoDetailError.setOnRetry { loadVideo() }
        binding.closeFullScreenButton.setOnClickListener { onBackPressed() }
    }

    private fun loadVideo() {
        binding.videoDetailLoader.isVisible = true
        binding.videoDetailError.isVisible = false

        // Connectivity is checked before the URI, so an offline device shows the no-connection
        // message even when the URI is missing.
        if (isNetworkConnected) {
            if (videoUri != null) {
                viewModel.play(videoUri!!)
            } else {
                binding.videoDetailLoader.isVisible = false
                binding.videoDetailError.showError()
                binding.videoDetailError.isVisible = true
                binding.videoDetailVideoPlayer.isVisible = false
            }
        } else {
            binding.videoDetailLoader.isVisible = false
            binding.videoDetailError.showNoConnection()
            binding.videoDetailError.isVisible = true
            binding.videoDetailVideoPlayer.isVisible = false
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can return after a dialog or a task switch that showed the system bars, so
        // immersive mode is applied again.
        if (hasFocus) setImmersiveMode(this)
    }

    companion object
}
