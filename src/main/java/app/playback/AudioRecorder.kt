package app.playback

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Records a voice note for the fragment's message or comment bar (AAC in an MPEG-4 file in the
 * cache) and plays it back in the bar before it is sent.
 */
class AudioRecorder(fragment: Fragment) {

    private val permission = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var progress: Runnable? = null
    private var file: File? = null

    /** The last finished recording, or null when nothing was recorded yet. */
    var recordedFile: File? = null
        private set

    fun getRecording(): File? = recordedFile

    fun requestPermission() = permission.launch(Manifest.permission.RECORD_AUDIO)

    /** Starts recording when the microphone may be used, else asks for it; [onStarted] runs once recording runs. */
    fun startRecording(context: Context, onStarted: () -> Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermission()
            return
        }
        release()
        recordedFile = null
        val output = File(context.cacheDir, "voice_note.m4a").also { file = it }
        try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()).also { recorder = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(output.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            release()
            return
        }
        onStarted()
    }

    fun stopRecording() {
        recorder?.let {
            runCatching { it.stop() }.onSuccess { recordedFile = file }
            it.release()
        }
        recorder = null
    }

    /** Loads the recording for playback: [seekBar] follows the position, [time] shows the length, [onCompleted] runs at the end. */
    fun preparePlayback(seekBar: SeekBar, time: TextView, onCompleted: () -> Unit) {
        val recording = recordedFile ?: return
        progress?.let(handler::removeCallbacks)
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(recording.absolutePath)
            prepare()
            seekBar.max = duration
            seekBar.progress = 0
            time.text = DateUtils.formatElapsedTime(duration / 1000L)
            setOnCompletionListener {
                progress?.let(handler::removeCallbacks)
                seekBar.progress = 0
                onCompleted()
            }
        }
        progress = object : Runnable {
            override fun run() {
                player?.let { seekBar.progress = it.currentPosition }
                handler.postDelayed(this, 100)
            }
        }
    }

    fun resume() {
        player?.start()
        progress?.let(handler::post)
    }

    fun pause() {
        player?.pause()
        progress?.let(handler::removeCallbacks)
    }

    fun release() {
        progress?.let(handler::removeCallbacks)
        recorder?.release()
        recorder = null
        player?.release()
        player = null
    }
}
