/*
 * Sends the previewed video with its caption as a message through the view model, using the
 * inherited openFullscreen hook as the send trigger. Observed send states drive the loader, finish
 * with RESULT_OK on success, and choose an error dialog by error type on failure.
 */
package nl.teltetro.ui.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.extensions.observeEvents
import app.extensions.showApiErrorDialog
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import message.preview.MessagePreviewViewModel
import nl.teltetro.data.exception.ApiErrorException
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import org.koin.androidx.viewmodel.ext.android.viewModel
import data.AuthStatus.ERROR
import data.AuthStatus.LOADING
import data.AuthStatus.SUCCESS
import app.videopreview.VideoPreviewActivity

/**
 * subclass of VideoPreviewActivity that uploads the video with its caption.
 * It simply calls the upload and then closes itself. Except when there is a failure, then an
 * error dialog is shown
 */
class MessageVideoPreviewActivity : VideoPreviewActivity() {

    private val viewModel: MessagePreviewViewModel by viewModel()

    /**
     * Overridden so that the parent's fullscreen action starts the upload. The caption is read
     * fresh on each call, so a retry picks up any edited text.
     */
    override fun openFullscreen() {
        val caption = binding.captionInput.text.toString()
        // A null video uri means nothing is sent and no state changes, so the activity stays open.
        videoUri?.let {
            viewModel.sendVideoMessage(caption, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.sendState.observeEvents(this) {
            when (it.status) {
                SUCCESS -> {
                    binding.loadingIndicator.visibility = View.GONE
                    // Setting the result before finish lets the launching fragment see RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                }
                LOADING -> binding.loadingIndicator.visibility = View.VISIBLE
                ERROR -> {
                    binding.loadingIndicator.visibility = View.GONE
                    // Equality checks match the two error objects, while ApiErrorException is
                    // matched by type and its dialog shows the state's message. Every branch
                    // except the login one passes a callback that reruns the send with the current
                    // caption.
                    when {
                        it.error == NoNetworkException -> showNetworkErrorDialog {
                            openFullscreen()
                        }
                        it.error == NotSignedInException -> showLoginDialog()
                        it.error is ApiErrorException -> showApiErrorDialog(it.message) {
                            openFullscreen()
                        }
                        else -> showGeneralErrorDialog {
                            openFullscreen()
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun launch(fragment: Fragment, videoUri: Uri, caption: String) {
            val intent = Intent(fragment.activity, MessageVideoPreviewActivity::class.java)
            intent.putExtra("VIDEO_FILE_URI", videoUri)
            intent.putExtra("VIDEO_CAPTION", caption)
            // Starting from the fragment means it, not its host activity, receives the result
            // under this request code.
            fragment.startActivityForResult(intent, 1200)
        }
    }
}
