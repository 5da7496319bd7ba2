/*
 * Hosts the chat screen as a Compose view and routes its callbacks to MessageViewModel, a
 * PlayerController for audio playback, an AudioRecorder and a MediaCapture helper. Typed text and
 * recorded audio go straight to the view model. Captured or picked media open a preview activity
 * that receives the current draft text. A RESULT_OK for request code 1100 or 1200 clears that
 * draft. onClick flips a Compose-backed scroll state, which makes the message list animate to its
 * first item.
 */
package messages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import app.playback.AudioRecorder
import app.playback.PlayerController
import app.player2.ClickListener
import app.player2.PlayerFragmentBase as PlayerFragment
import be.joefm.app.R
import app.media.MediaCapture
import data.MediaType
import data.AudioState
import app.message.Message
import nl.teltetro.notifications.QMessagingService
import nl.teltetro.ui.base.QMessagingBottomBar
import nl.teltetro.ui.image.ImageDetailActivity
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.message.MessageImagePreviewActivity
import nl.teltetro.ui.message.MessageVideoPreviewActivity
import nl.teltetro.ui.video.VideoDetailActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import comments.CurrentItemTracker
import analytics.AnalyticsTracker
import app.extensions.composeView
import app.extensions.isImageUri as isJpeg
import app.extensions.isVideoUri as isMp4
import app.extensions.isNetworkConnected as isNetworkAvailable
import app.extensions.openInAppBrowser as openWebUrl
import app.extensions.showGeneralErrorDialog as showErrorDialog
import app.extensions.showMediaPickerSheet as showExtrasDialog
import app.extensions.showNetworkErrorDialog as showNoConnectionDialog
import app.extensions.showLoginDialog as showOnboardingDialog

/**
 * Fragment responsible for the chat screen.
 */
class MessagesFragment : PlayerFragment(), ClickListener {

    private var wasShown = false

    /**
     * Lazy so that resources are read on first access, when the fragment must already be attached
     * to a context.
     */
    override val lightStatusBar: Boolean by lazy {
        resources.getBoolean(R.bool.lightStatusBar)
    }

    override val statusBarColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.secondaryStatusBar)
    }

    /**
     * Hands every URI delivered through uriHandler to the view model unchanged.
     */
    private val onImageSelected: (Uri) -> Unit = { uri ->
        chatViewModel.onUriSelected(uri)
    }

    private val chatViewModel: MessageViewModel by viewModel()

    private val messageStore: CurrentItemTracker by inject()

    private val analytics: AnalyticsTracker by inject()

    /**
     * Built on first use with the injected tracker. onStop releases it, but the same instance is
     * kept and reused for later playback calls.
     */
    private val chatActions: PlayerController by lazy {
        PlayerController(messageStore)
    }

    /**
     * Created as field initializers, so the recorder and media helper exist before any lifecycle
     * callback runs.
     */
    private val mediaFileProvider: AudioRecorder = AudioRecorder(this)

    /**
     * Takes three callbacks: one that sorts a URI by type, one for image previews and one for
     * video previews.
     */
    private val mediaPicker: MediaCapture = MediaCapture(
        this,
        this::openPreview,
        this::openImagePreview,
        this::openVideoPreview
    )
    /**
     * Compose state holder. Assigning a new SmoothScrollState recomposes the view and can restart
     * the scroll effect in onCreateView.
     */
    private val scrollState = mutableStateOf(SmoothScrollState(shouldScroll = false))

    override val navMode = NavMode.HIDDEN
    override val uriHandler: (Uri) -> Unit get() = onImageSelected
    val isBottomNavVisible: Boolean
        get() = wasShown

    /**
     * Only results with request code 1100 or 1200 and RESULT_OK are acted on. All other results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((requestCode == 1100 || requestCode == 1200) && resultCode == Activity.RESULT_OK) {
            messageInput.clearText()
        }
    }

    /**
     * Looked up on every access. requireView throws if the fragment has no view at that moment.
     */
    private val messageInput: QMessagingBottomBar
        get() = requireView().findViewById(R.id.messagesBottomBar)

    private fun getScrollState(): SmoothScrollState = scrollState.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resets the scroll request on each new view, so a recreated view does not jump to the top
        // because of an earlier click.
        setScrollState(SmoothScrollState(shouldScroll = false))
        return composeView {
            val listState = rememberLazyListState()

            if (getScrollState().shouldScroll) {
                // Keyed on the state object. A new instance with a flipped trigger restarts the
                // effect, so every click scrolls to index 0 again.
                LaunchedEffect(getScrollState()) { listState.animateScrollToItem(index = 0) }
            }

            // The arguments are positional, so their order must match the MessagesScreen parameter
            // list. The recorder is remembered so recompositions keep the same instance.
            MessagesScreen(
                chatViewModel,
                this::onPlayAudio,
                this::onSeekAudio,
                this::onImageClicked,
                this::onOnboardingMessageClicked,
                this::openWebUrl,
                this::handleEvent,
                this::toggleTabBar,
                remember { mediaFileProvider },
                this::openCamera,
                this::openExtrasDialog,
                this::sendText,
                this::sendAudio,
                listState,
                Modifier.navigationBarsPadding().imePadding().fillMaxSize(),
            )
        }
    }

    /**
     * Each stop releases the playback held by chatActions.
     */
    override fun onStop() {
        super.onStop()
        chatActions.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs every time a view is created. It logs the screen and dismisses any pending
        // notifications.
        analytics.logScreen("messages")
        QMessagingService.cancelAllNotifications(requireContext())
    }

    /**
     * Assumes the host is MainActivity. Any other activity throws ClassCastException here.
     */
    private fun toggleTabBar(visible: Boolean) {
        (requireActivity() as MainActivity).binding.mainTabBar.isVisible = visible
    }

    private fun onImageClicked(url: String, mediaServerId: String) {
        // Compares the id with the MediaType values. An image opens as a one-item list, a video
        // opens by URI, and anything else does nothing.
        when (mediaServerId) {
            MediaType.IMAGE.value -> ImageDetailActivity.start(
                requireContext(),
                arrayListOf(url)
            )
            MediaType.VIDEO.value -> VideoDetailActivity.start(requireContext(), url.toUri())
            else -> {}
        }
    }

    private fun onOnboardingMessageClicked() {
        requireActivity().showOnboardingDialog()
    }

    private fun onPlayAudio(message: Message) {
        // A non-null error takes precedence over the audio state. For example, a paused message
        // resumes, a playing or buffering one pauses, and an idle one starts only when the network
        // is available.
        when (message.mediaWithState.error ?: message.mediaWithState.audioState) {
            is AudioState.AudioStatePaused -> chatActions.resumePlayback(message.mediaWithState)
            is AudioState.AudioStatePlaying, is AudioState.AudioStateBuffering -> chatActions.pausePlayback(message.mediaWithState)
            AudioState.AudioStateIdle -> {
                if (requireContext().isNetworkAvailable()) {
                    chatActions.startPlayback(message.mediaWithState)
                } else {
                    requireActivity().showNoConnectionDialog()
                }
            }
            is Throwable -> {
                if (requireContext().isNetworkAvailable()) {
                    requireActivity().showErrorDialog()
                } else {
                    requireActivity().showNoConnectionDialog()
                }
                chatActions.stopPlayback(message.mediaWithState)
            }
        }
    }

    private fun onSeekAudio(message: Message) {
        chatActions.seekTo(message.mediaWithState)
    }

    private fun openCamera() {
        mediaPicker.requestPhotoPermission()
    }

    /**
     * The sheet offers media picking plus the video and photo permission requests of the same
     * MediaCapture instance.
     */
    private fun openExtrasDialog() {
        requireActivity().showExtrasDialog(
            mediaPicker::pickMedia,
            mediaPicker::requestVideoPermission,
            mediaPicker::requestPhotoPermission,
        )
    }

    /**
     * Null URIs are ignored. The current draft text is passed along so the preview can send it
     * with the image.
     */
    private fun openImagePreview(imageUri: Uri?) {
        imageUri ?: return
        MessageImagePreviewActivity.launch(this, imageUri, messageInput.getText())
    }

    private fun openPreview(previewUri: Uri?) {
        previewUri ?: return

        // A URI that is neither image nor video is dropped without feedback.
        when {
            previewUri.isJpeg(requireContext()) -> openImagePreview(previewUri)
            previewUri.isMp4(requireContext()) -> openVideoPreview(previewUri)
        }
    }

    private fun openVideoPreview(videoUri: Uri?) {
        videoUri ?: return
        MessageVideoPreviewActivity.launch(this, videoUri, messageInput.getText())
    }

    private fun sendAudio() {
        // Returns without sending when nothing has been recorded.
        val audioFile = mediaFileProvider.recordedFile ?: return
        chatViewModel.sendAudioMessage(audioFile)
    }

    private fun sendText(message: String) {
        chatViewModel.sendTextMessage(message)
    }

    private fun setScrollState(scrollState: SmoothScrollState) {
        this.scrollState.value = scrollState
    }

    override fun onClick() {
        // Without a view there is no list to scroll, so the click is ignored.
        view ?: return
        // Flipping trigger makes each request unequal to the previous one, for example
        // (true,false) then (true,true) then (true,false), so the state change is always seen and
        // the effect restarts.
        setScrollState(SmoothScrollState(shouldScroll = true, trigger = !getScrollState().trigger))
    }

    /**
     * shouldScroll enables the scroll effect. trigger carries no meaning beyond making consecutive
     * requests differ.
     */
    data class SmoothScrollState(val shouldScroll: Boolean, val trigger: Boolean = false)

    companion object {
        fun newInstance() = MessagesFragment()
    }
}
