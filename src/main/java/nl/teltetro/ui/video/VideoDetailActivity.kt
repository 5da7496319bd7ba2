/*
 * Plays a single video URI, passed in the launch intent, through the shared player held by
 * VideoPlayerViewModel, full screen. onCreate attaches that player to the view and runs loadVideo
 * through setupListeners. It then observes the view model's state to switch between the loader,
 * the error panel and the player. loadVideo checks connectivity and the URI before asking the view
 * model to play, and the retry and replay buttons call it again. Callers launch the screen with
 * start, which stores the URI under the same key that onCreate reads.
 */
package nl.teltetro.ui.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import analytics.AnalyticsTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import data.AudioState
import app.ui.binding.VideoDetailActivityBinding
import app.extensions.isNetworkConnected
import app.extensions.setImmersiveMode
import androidx.core.content.IntentCompat
import androidx.media3.common.PlaybackException
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.videopreview.VideoPlayerViewModel
import viewbinding.viewBinding

class VideoDetailActivity : AppCompatActivity() {

    /**
     * Null when the intent carried no URI, in which case loadVideo shows the default error.
     */
    private var videoUri: Uri? = null

    private val playerViewModel by viewModel<VideoPlayerViewModel>()
    private val analytics by inject<AnalyticsTracker>()
    private val binding by viewBinding { VideoDetailActivityBinding.inflate(layoutInflater) }

    /**
     * Lazy, so the lookup happens on the first state change, after setContentView has inflated the
     * player layout.
     */
    private val exoPosition by lazy { binding.videoDetailVideoPlayer.findViewById<View>(be.joefm.app.R.id.exo_position) }
    private val replayButton by lazy { binding.videoDetailVideoPlayer.findViewById<View>(be.joefm.app.R.id.replayButton) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setImmersiveMode()

        analytics.logScreen("video_detail")

        // IntentCompat returns null when the extra is absent or is not a Uri.
        videoUri = IntentCompat.getParcelableExtra(intent, VIDEO_URI, Uri::class.java)
        binding.videoDetailVideoPlayer.player = playerViewModel.player

        setupListeners()

        playerViewModel.observeStateLiveData().observe(this) { audioState ->
            when (val state = playerViewModel.player.playerError ?: audioState) {
                is PlaybackException -> {
                    state.let { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                    binding.videoDetailLoader.isVisible = false
                    binding.videoDetailError.showDefaultError()
                    binding.videoDetailError.isVisible = true
                    binding.videoDetailVideoPlayer.isVisible = false
                }

                is AudioState.AudioStatePlaying -> {
                    binding.videoDetailLoader.isVisible = false
                    binding.videoDetailError.isVisible = false
                    binding.videoDetailVideoPlayer.isVisible = true

                    //Show exoplayer timer, hide replay button
                    exoPosition.isVisible = true
                    replayButton.isVisible = false
                }

                // The idle state swaps the position timer for the replay button, and that button
                // calls loadVideo again.
                AudioState.AudioStateIdle -> {
                    //Hide exoplayer timer, show replay button
                    exoPosition.isVisible = false
                    replayButton.isVisible = true
                }

                is AudioState.AudioStateBuffering -> {
                    //no-op
                }
            }
        }
    }

    private fun setupListeners() {
        loadVideo()

        val closeButton = binding.videoDetailVideoPlayer.findViewById<View>(be.joefm.app.R.id.closeButton)
        val replayButton = binding.videoDetailVideoPlayer.findViewById<View>(be.joefm.app.R.id.replayButton)

        binding.videoDetailError.onRetry = {
            loadVideo()
        }

        closeButton.setOnClickListener {
            onBackPressed()
        }

        replayButton.setOnClickListener {
            loadVideo()
        }
    }

    private fun loadVideo() {
        // The loader is shown first and the error hidden; only the Playing state makes the player
        // view visible again after an error hid it.
        binding.videoDetailLoader.isVisible = true
        binding.videoDetailError.isVisible = false

        if (isNetworkConnected()) {
            // A missing URI is handled the same way as a playback failure.
            videoUri?.let { playerViewModel.playVideo(it) } ?: run {
                binding.videoDetailLoader.isVisible = false
                binding.videoDetailError.showDefaultError()
                binding.videoDetailError.isVisible = true
                binding.videoDetailVideoPlayer.isVisible = false
            }
        } else {
            binding.videoDetailLoader.isVisible = false
            binding.videoDetailError.showNoInternetError()
            binding.videoDetailError.isVisible = true
            binding.videoDetailVideoPlayer.isVisible = false
        }
    }

    /**
     * Toolbar up navigation behaves like the close button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is set once in onCreate, so it is applied again each time the window
        // regains focus.
        if (hasFocus) {
            setImmersiveMode()
        }
    }

    companion object {

        private const val VIDEO_URI = "VIDEO_URI"

        /**
         * For example, start(context, uri) puts uri under VIDEO_URI, and onCreate reads it back
         * with the same key.
         */
        fun start(context: Context, videoUri: Uri) {
            Intent(context, VideoDetailActivity::class.java).apply {
                putExtra(VIDEO_URI, videoUri)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
