/*
 * Sends the previewed image and its typed caption as a message through the view model when a close
 * is requested, then reacts to the send states it observes. LOADING shows the loader, SUCCESS
 * returns RESULT_OK and finishes, and ERROR hides the loader and picks a dialog by error type.
 * Callers start it through the companion so that they receive its result under a request code.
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
import app.imageviewer.ImagePreviewActivity
import message.preview.MessagePreviewViewModel
import nl.teltetro.data.exception.ApiErrorException
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import org.koin.androidx.viewmodel.ext.android.viewModel
import data.AuthStatus.ERROR
import data.AuthStatus.LOADING
import data.AuthStatus.SUCCESS

/**
 * subclass of ImagePreviewActivity that uploads the image with its caption.
 * It simply calls the upload and then closes itself. Except when there is a failure, then an
 * error dialog is shown
 */
class MessageImagePreviewActivity : ImagePreviewActivity() {

    private val viewModel: MessagePreviewViewModel by viewModel()

    /**
     * The caption is read from the input field on every call, so a resend started from an error
     * dialog uses the text as it is then.
     */
    override fun onCloseRequested() {
        val caption = binding.previewImageCaptionInput.text.toString()
        // With no image uri nothing is sent and the activity stays open, because it only finishes
        // in the SUCCESS branch.
        imageUri?.let {
            viewModel.sendImageMessage(caption, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.sendState.observeEvents(this) {
            when (it.status) {
                SUCCESS -> {
                    binding.imagePreviewLoader.visibility = View.GONE
                    // The result is set before finish so the launching fragment receives
                    // RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                }
                LOADING -> binding.imagePreviewLoader.visibility = View.VISIBLE
                ERROR -> {
                    binding.imagePreviewLoader.visibility = View.GONE
                    // The network, API and general branches give the dialog a callback that
                    // resends the same image, while the not-signed-in branch gets no such
                    // callback.
                    when {
                        it.error == NoNetworkException -> showNetworkErrorDialog {
                            onCloseRequested()
                        }
                        it.error == NotSignedInException -> showLoginDialog()
                        it.error is ApiErrorException -> showApiErrorDialog(it.message) {
                            onCloseRequested()
                        }
                        else -> showGeneralErrorDialog {
                            onCloseRequested()
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun launch(fragment: Fragment, imageUri: Uri, caption: String) {
            val intent = Intent(fragment.activity, MessageImagePreviewActivity::class.java)
            intent.putExtra("IMAGE_FILE_URI", imageUri)
            intent.putExtra("IMAGE_CAPTION", caption)
            // Starting from the fragment means the fragment, not its host activity, gets the
            // result for this request code.
            fragment.startActivityForResult(intent, 1100)
        }
    }
}
