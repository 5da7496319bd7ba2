package nl.teltetro.ui.base

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import be.joefm.app.R

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.picasso.Picasso

import common.core.extensions.checkPermissionGranted
import common.core.extensions.formatDuration
import common.core.extensions.setPressListeners
import common.core.extensions.showLogin
import app.playback.AudioRecorder

import com.google.android.material.imageview.ShapeableImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import be.joefm.app.R.id as Ids
import be.joefm.app.R.styleable as StyleableAttrs
import nl.teltetro.data.user.UserStore

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QMessagingBottomBar(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), KoinComponent {

    private val userStore: UserStore by inject()

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private var timerRunnable: Runnable? = null
    private var audioUtils: AudioRecorder? = null

    private var onSendCallback: ((text: String) -> Unit)? = null
    private var onRecordCallback: (() -> Unit)? = null
    private var onShowHintCallback: (() -> Unit)? = null
    private var disposable = Disposables.disposed()

    enum class BottomBarState {
        IsIdle, IsTyping, IsRecording, IsPlaying, IsPaused
    }

    enum class BottomBarLayoutState {
        IsCollapsed, IsExpanded
    }

    /**
     * Every assignment runs updateActionButton, even when the value is unchanged. The initial
     * value does not trigger it, so setupListeners calls both update methods once itself.
     */
    private var currentState: BottomBarState by Delegates.observable(BottomBarState.IsIdle) { _, _, _ -> updateActionButton() }
    /**
     * Like currentState, the initial value does not trigger the observer.
     */
    private var currentLayoutState: BottomBarLayoutState by Delegates.observable(BottomBarLayoutState.IsCollapsed) { _, _, _ -> updateLayoutViews() }

    private var idleConstraints = ConstraintSet()
    private var expandedConstraints = ConstraintSet()

    private val showAvatarSubject = BehaviorRelay.createDefault(false)

    /**
     * Inflation must come first, because setupListeners and applyConstraints look up the inflated
     * views. Attributes are read last, so the first updateLayoutViews sees the relay's default of
     * false.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.message_bottombar, this, true)
        setupListeners()
        applyAttributes(context, attrs)
    }

    /**
     * Both sets are cloned from the same inflated layout before any change, so idleConstraints
     * keeps the inflated layout unchanged and can restore it on collapse.
     */
    private fun applyConstraints() {
        idleConstraints.clone(findViewById<ConstraintLayout>(Ids.bottomBarInputLayout))
        expandedConstraints.clone(findViewById<ConstraintLayout>(Ids.bottomBarInputLayout))

        expandedConstraints.apply {
            connect(R.id.bottomBarCameraIcon, ConstraintSet.TOP, R.id.bottomBarInputBackground, ConstraintSet.BOTTOM)
            connect(R.id.bottomBarPlusIcon, ConstraintSet.TOP, R.id.bottomBarInputBackground, ConstraintSet.BOTTOM)
            connect(R.id.bottomBarInputBackground, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(R.id.bottomBarInputBackground, ConstraintSet.BOTTOM, R.id.bottomBarCameraIcon, ConstraintSet.TOP)
            setVisibility(R.id.avatarImageView, View.GONE)
        }
    }

    private fun setupListeners() {
        // Returning true on ACTION_UP consumes the tap, so a logged-out user never focuses the
        // field or gets the keyboard. Returning false keeps the default EditText handling.
        findViewById<EditText>(Ids.bottomBarInputField).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    if (userStore.isLoggedIn()) {
                        findViewById<EditText>(Ids.bottomBarInputField).requestFocus()
                        return@setOnTouchListener false
                    } else {
                        (context as? AppCompatActivity)?.showLogin()
                        findViewById<EditText>(Ids.bottomBarInputField).clearFocus()
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener false
        }

        findViewById<EditText>(Ids.bottomBarInputField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // While expanded, the state stays IsTyping even with empty text, so the send icon
                // remains shown (disabled) instead of switching to the microphone.
                currentState = if (currentLayoutState == BottomBarLayoutState.IsExpanded || text?.isNotEmpty() == true) {
                    BottomBarState.IsTyping
                } else {
                    BottomBarState.IsIdle
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, end: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) = Unit
        })

        findViewById<ImageButton>(Ids.bottomBarStopRecordingButton).setOnClickListener { stopRecording() }
        findViewById<ImageButton>(Ids.bottomBarDeleteAudioButton).setOnClickListener {
            currentState = BottomBarState.IsIdle
            audioUtils?.release()
        }

        applyConstraints()

        // This does not collapse the bar. Clearing the text re-runs afterTextChanged, which keeps
        // IsTyping while expanded.
        findViewById<TextView>(Ids.bottomBarCancelButton).setOnClickListener {
            (getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(windowToken, 0)
            clearText()
        }

        updateActionButton()
        updateLayoutViews()
    }

    private fun updateLayoutViews() {
        when (currentLayoutState) {
            BottomBarLayoutState.IsCollapsed -> {
                idleConstraints.applyTo(findViewById<ConstraintLayout>(Ids.bottomBarInputLayout))
                findViewById<TextView>(Ids.bottomBarCancelButton).visibility = View.GONE
                findViewById<ShapeableImageView>(Ids.avatarImageView).visibility = if (showAvatarSubject.value == true) View.VISIBLE else View.GONE
            }
            BottomBarLayoutState.IsExpanded -> {
                expandedConstraints.applyTo(findViewById<ConstraintLayout>(Ids.bottomBarInputLayout))
                findViewById<TextView>(Ids.bottomBarCancelButton).visibility = View.VISIBLE
            }
        }
    }

    private fun updateActionButton() {
        // Enabled if there is text or the bar is collapsed. The IsIdle branch below forces it back
        // to enabled.
        findViewById<ImageButton>(Ids.bottomBarActionIcon).isEnabled = getText().isNotEmpty() || currentLayoutState == BottomBarLayoutState.IsCollapsed
        findViewById<ImageButton>(Ids.bottomBarActionIcon).setBackgroundResource(if (findViewById<ImageButton>(Ids.bottomBarActionIcon).isEnabled) R.drawable.circle_button_back else R.drawable.circle_grey)

        updateVisibilities()

        when (currentState) {
            BottomBarState.IsIdle -> {
                // The microphone must stay usable whatever the text, so this overrides the check
                // above.
                findViewById<ImageButton>(Ids.bottomBarActionIcon).isEnabled = true
                findViewById<ImageButton>(Ids.bottomBarActionIcon).setImageResource(R.drawable.icon_microphone)

                findViewById<ImageButton>(Ids.bottomBarActionIcon).setPressListeners(
                    onTouchDown = { if (userStore.isLoggedIn()) vibrate() },
                    onTap = {
                        if (!userStore.isLoggedIn()) (context as? AppCompatActivity)?.showLogin()
                        else onShowHintCallback?.invoke()
                    },
                    onLongPressStart = { if (userStore.isLoggedIn()) onRecordCallback?.invoke() },
                    onTouchUp = {
                        if (!userStore.isLoggedIn()) {
                            (context as? AppCompatActivity)?.showLogin()
                        } else {
                            // Stops only if a recording is actually running and the microphone
                            // permission was granted. A short press never reaches IsRecording.
                            if (context.checkPermissionGranted(Manifest.permission.RECORD_AUDIO)
                                && currentState == BottomBarState.IsRecording
                            ) {
                                stopRecording()
                            }
                        }
                    }
                )
                // Clears playback progress left over from a deleted or sent recording.
                findViewById<SeekBar>(Ids.bottomBarAudioSeekBar).progress = 0
            }
            BottomBarState.IsTyping -> {
                findViewById<ImageButton>(Ids.bottomBarActionIcon).setImageResource(R.drawable.icon_send)
                // A touch listener that returns false leaves touches to the button's own handling,
                // so the click listener below fires.
                findViewById<ImageButton>(Ids.bottomBarActionIcon).setOnTouchListener { _, _ -> false }
                findViewById<ImageButton>(Ids.bottomBarActionIcon).setOnClickListener {
                    onSendCallback?.invoke(findViewById<EditText>(Ids.bottomBarInputField).text.toString())
                }
            }
            // In this branch and the next, the state is switched before the audio call, so the
            // icon and listener swap immediately.
            BottomBarState.IsPlaying -> {
                findViewById<ImageButton>(Ids.bottomBarPlayPauseButton).setImageResource(R.drawable.icon_pause_clean)
                findViewById<ImageButton>(Ids.bottomBarPlayPauseButton).setOnClickListener {
                    currentState = BottomBarState.IsPaused
                    audioUtils?.pause()
                }
            }
            BottomBarState.IsPaused -> {
                findViewById<ImageButton>(Ids.bottomBarPlayPauseButton).setImageResource(R.drawable.icon_play_clean)
                findViewById<ImageButton>(Ids.bottomBarPlayPauseButton).setOnClickListener {
                    currentState = BottomBarState.IsPlaying
                    audioUtils?.resume()
                }
            }
            else -> Unit
        }
    }

    private fun updateVisibilities() {
        findViewById<ConstraintLayout>(Ids.bottomBarInputLayout).visibility = if (
            currentState == BottomBarState.IsIdle ||
            currentState == BottomBarState.IsTyping
        ) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(Ids.bottomBarRecordingLayout).visibility = if (currentState == BottomBarState.IsRecording) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(Ids.bottomBarPlaybackLayout).visibility = if (
            currentState == BottomBarState.IsPlaying ||
            currentState == BottomBarState.IsPaused
        ) View.VISIBLE else View.GONE
    }

    /**
     * Vibrates for 100 ms. VibrationEffect exists only from API 26, so older devices use the
     * deprecated call.
     */
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(100)
        }
    }

    fun collapse() {
        // The layout state is set before the text state, so updateActionButton sees IsCollapsed
        // and enables the button.
        if (currentLayoutState != BottomBarLayoutState.IsCollapsed) {
            currentLayoutState = BottomBarLayoutState.IsCollapsed
            currentState = if (getText().isEmpty()) BottomBarState.IsIdle else BottomBarState.IsTyping
        }
    }

    fun expand() {
        // IsTyping is set even with empty text, so the send icon shows, disabled until text is
        // entered.
        if (currentLayoutState != BottomBarLayoutState.IsExpanded) {
            currentLayoutState = BottomBarLayoutState.IsExpanded
            currentState = BottomBarState.IsTyping
        }
    }

    fun reset() {
        currentState = BottomBarState.IsIdle
    }

    fun startRecording() {
        // Does nothing until setAudioUtils has been called.
        audioUtils?.let {
            val startTime = SystemClock.uptimeMillis()
            var updatedTime = 0L
            currentState = BottomBarState.IsRecording

            // The timer starts from the callback passed to startRecording, not when this method
            // runs.
            it.startRecording(context, {
                timerRunnable = Runnable {
                    updatedTime = SystemClock.uptimeMillis() - startTime
                    findViewById<TextView>(Ids.bottomBarRecordingTime).text = updatedTime.toInt().formatDuration()
                    // Recording stops by itself after one minute
                    if (updatedTime / 1000 < 60) {
                        postDelayed(timerRunnable, 1000)
                    } else {
                        stopRecording()
                    }
                }
                post(timerRunnable)
            })
        }
    }

    fun stopRecording() {
        // The state is set before playback is prepared, so the playback layout shows at once. The
        // callback returns it to IsPaused.
        currentState = BottomBarState.IsPaused
        audioUtils?.stopRecording()
        // Stops the one-minute timer so it cannot call stopRecording a second time.
        removeCallbacks(timerRunnable)
        audioUtils?.preparePlayback(findViewById(Ids.bottomBarAudioSeekBar), findViewById(Ids.bottomBarAudioTime)) {
            currentState = BottomBarState.IsPaused
        }
    }

    fun getState() = currentState
    fun getText() = findViewById<EditText>(Ids.bottomBarInputField).text.toString()
    fun clearText() = findViewById<EditText>(Ids.bottomBarInputField).text.clear()
    fun isExpanded() = currentLayoutState == BottomBarLayoutState.IsExpanded
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Drops any previous subscription so repeated attaches never stack subscribers.
        disposable.dispose()
        disposable =
            Observables.combineLatest(
                showAvatarSubject.hide().distinctUntilChanged(),
                userStore.observeUserInfo.distinctUntilChanged()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    val (showAvatar, userInfo) = it
                    findViewById<ShapeableImageView>(Ids.avatarImageView).visibility = if (showAvatar) View.VISIBLE else View.GONE
                    if (showAvatar) {
                        Picasso
                            .get()
                            .load(userInfo.toNullable()?.imageUrl)
                            .placeholder(R.drawable.avatar_user_placeholder)
                            .resizeDimen(R.dimen.message_bubble_sender_icon_size, R.dimen.message_bubble_sender_icon_size)
                            .centerCrop()
                            .into(findViewById<ShapeableImageView>(Ids.avatarImageView))
                    }
                })
    }

    /**
     * Releases the player or recorder and stops the timer. audioUtils itself stays set for a later
     * attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
        audioUtils?.release()
        removeCallbacks(timerRunnable)
    }

    fun setAudioUtils(audioUtils: AudioRecorder) {
        this.audioUtils = audioUtils
    }

    /**
     * Set an on click listener to handle what happens when you press the camera icon
     */
    fun setOnCameraClicked(clickListener: () -> Unit) {
        findViewById<ImageButton>(Ids.bottomBarCameraIcon).setOnClickListener {
            // Logged-out users get the login screen and the callback is not invoked. The plus icon
            // below works the same way.
            if (!userStore.isLoggedIn()) {
                (context as? AppCompatActivity)?.showLogin()
            } else {
                clickListener.invoke()
            }
        }
    }

    /**
     * Set an on click listener to handle what happens when you press the plus icon
     */
    fun setOnPlusClicked(clickListener: () -> Unit) {
        findViewById<ImageButton>(Ids.bottomBarPlusIcon).setOnClickListener {
            if (!userStore.isLoggedIn()) {
                (context as? AppCompatActivity)?.showLogin()
            } else {
                clickListener.invoke()
            }
        }
    }

    /**
     * Handle recording of audio stream
     */
    fun setOnRecordClicked(clickListener: () -> Unit) {
        onRecordCallback = clickListener
    }

    /**
     * Send currently recorded sound
     */
    fun setOnSendAudioClicked(clickListener: () -> Unit) {
        findViewById<ImageButton>(Ids.bottomBarSendAudioButton).setOnClickListener {
            // Gated by the action icon's enabled state, which is true whenever the bar is
            // collapsed or has text.
            if (findViewById<ImageButton>(Ids.bottomBarActionIcon).isEnabled) {
                clickListener.invoke()
            }
        }
    }

    /**
     * Send currently written message
     */
    fun setOnSendClicked(clickListener: (text: String) -> Unit) {
        onSendCallback = clickListener
    }

    /**
     * Show a hint when the microphone button is tapped
     */
    fun setOnShowHint(clickListener: () -> Unit) {
        onShowHintCallback = clickListener
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyle: Int = 0) {
        // Index 0 is read below as the show-avatar flag, default false.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.QMessagingBottomBar, defStyle, 0)
        showAvatarSubject.accept(typedArray.getBoolean(0, false))
        typedArray.recycle()
    }

    companion object
}
