/*
 * Shows a video preview screen: onCreate reads the video URI from the intent, wires the player
 * view and controls to VideoPreviewViewModel, then observes player state and playback progress.
 * The state observer keeps the local isPlaying flag and the play/pause icon in step, and on a
 * change into playing it sizes the seek bar to the duration and reveals the player. The progress
 * observer moves the seek bar and shows the remaining time as a negative countdown. Subclasses
 * decide what the send button does by implementing openFullscreen.
 */
package app.videopreview

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import analytics.AnalyticsTracker
import viewbinding.viewBinding
import app.extensions.formatMilliseconds
import app.extensions.formatSecondsLong
import app.extensions.setHomeUpIcon
import app.ui.binding.VideoPreviewBinding
import be.joefm.app.R
import data.AudioState
import logging.AppLogger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class VideoPreviewActivity : AppCompatActivity() {

    private val viewModel : VideoPreviewViewModel by viewModel()

    var videoUri: Uri? = null
    /**
     * Mirrors the last paused or playing state from the observer; the play button reads it to
     * choose between pause and play.
     */
    private var isPlaying: Boolean = false

    private val analytics: AnalyticsTracker by inject()

    protected val binding by viewBinding {
        VideoPreviewBinding.inflate(layoutInflater)
    }


    private fun setupViews() {
        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setHomeUpIcon(R.drawable.appbar_icon_close)
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val caption = intent.getStringExtra("VIDEO_CAPTION")
        if (!caption.isNullOrEmpty()) {
            binding.captionInput.setText(caption)
        }

        binding.playerView.setPlayer(viewModel.player)
        // Playback is requested only if onCreate found a URI in the intent; with a null URI
        // nothing is loaded here.
        videoUri?.let { viewModel.playVideo(it) }

        binding.playButton.setOnClickListener {
            if (isPlaying) {
                viewModel.pause()
            } else {
                viewModel.play()
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the user lets go of the thumb, not on each progress change;
                // progress is passed as milliseconds, matching the max taken from the player
                // duration.
                viewModel.seekTo(seekBar.progress.toLong())
            }
        })

        binding.sendButton.setOnClickListener {
            openFullscreen()
        }
    }

    abstract fun openFullscreen()

    /**
     * Icon and flag change together, so a button click always acts on the state the icon shows.
     */
    private fun setPlaying(playing: Boolean) {
        val icon = if (playing) R.drawable.icon_pause_clean else R.drawable.icon_play_clean
        binding.playButton.setImageResource(icon)
        isPlaying = playing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        analytics.logScreen("video_preview")
        // Must come before setupViews, which reads videoUri to start playback.
        videoUri = IntentCompat.getParcelableExtra(intent, "VIDEO_FILE_URI", Uri::class.java)
        setupViews()

        viewModel.observeStateLiveData().observe(this) {
            when (it) {
                is AudioState.AudioStateBuffering -> {
                    // Buffering leaves the controls unchanged
                }
                is AudioState.AudioStatePaused -> {
                    setPlaying(false)
                }
                AudioState.AudioStateIdle -> {
                    setPlaying(false)
                }
                is AudioState.AudioStatePlaying -> {
                    // Runs once per change into playing: a 65000 ms duration gives seek bar max
                    // 65000 and a timer of "-" plus 65 seconds formatted.
                    if (!isPlaying) {
                        binding.seekBar.max = viewModel.player.duration.toInt()
                        binding.timerText.text = "-" + (viewModel.player.duration / 1000).formatSecondsLong()
                        binding.loadingIndicator.visibility = View.GONE
                        binding.playerView.visibility = View.VISIBLE
                        binding.loadingIndicator.setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.qBlackTransparent
                            )
                        )
                    }
                    setPlaying(true)
                }
            }
        }

        val progress = viewModel.getProgress()
        progress.observe(this) { duration ->
            val max = binding.seekBar.max
            AppLogger.log("PROGRESS_LOG progress = $duration videoPreviewSeekBar.max = $max")

            binding.seekBar.progress = duration
            // Remaining time is max minus position, e.g. max 65000 and position 20000 shows "-"
            // plus 45000 ms formatted; before the first playing state, max is whatever the seek
            // bar already had.
            val remaining = binding.seekBar.max - duration
            binding.timerText.setText("-" + remaining.formatMilliseconds())
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object
}
