/*
 * Lets a user preview a video and post it, with a caption, as a comment on an item, then hands the
 * server response back to the launching fragment. It follows the same flow as the image preview
 * screen. Launcher.start fills the intent extras, and the overridden openFullscreen reads them to
 * post through the view model. The observer registered in onCreate shows the loader while loading,
 * returns RESULT_OK with the response on success, and on error shows dialogs whose retry calls
 * openFullscreen again.
 */
package nl.teltetro.ui.comments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.comments.ui.CommentsViewModel2
import app.extensions.showApiErrorDialog
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import app.videopreview.VideoPreviewActivity
import data.AuthStatus
import nl.teltetro.data.exception.ApiErrorException
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentVideoPreviewActivity : VideoPreviewActivity() {
    private val viewModel by viewModel<CommentsViewModel2>()
    /**
     * Null only when the intent carries no extras; if extras exist but lack the key, Bundle.getInt
     * yields 0 and that 0 is posted as the id.
     */
    private val itemId by lazy {
        intent.extras?.getInt("ITEM_ID")
    }
    private val itemTitle by lazy {
        intent.extras?.getString("ITEM_TITLE")
    }

    // Posts the video with the entered caption as a comment on the item.
    override fun openFullscreen() {
        val caption = binding.captionInput.text.toString()
        itemId?.let {
            // A missing title is sent as an empty string.
            val fullTitle = itemTitle.orEmpty()
            // Because let is inline, this return exits openFullscreen itself, so nothing is posted
            // without a video uri.
            val fullVideoUri = videoUri ?: return
            viewModel.postVideoComment(it, fullTitle, caption, fullVideoUri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getCommentState().observe(this) {
            when (it?.status) {
                AuthStatus.SUCCESS -> {
                    binding.loadingIndicator.visibility = View.GONE
                    val resultIntent = Intent()
                    // The extra is null when the state has no data or its content was already
                    // handled.
                    resultIntent.putExtra("COMMENT_RESPONSE", it.data?.getContentIfNotHandled())
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
                AuthStatus.LOADING -> binding.loadingIndicator.visibility = View.VISIBLE
                AuthStatus.ERROR -> {
                    binding.loadingIndicator.visibility = View.GONE
                    when(it.error) {
                        // Each retry re-reads the caption input, so edits made since the failure
                        // are sent; the sign-in case offers no retry.
                        NoNetworkException -> showNetworkErrorDialog { openFullscreen() }
                        NotSignedInException -> showLoginDialog()
                        is ApiErrorException -> showApiErrorDialog(it.message) { openFullscreen() }
                        else -> showGeneralErrorDialog { openFullscreen() }
                    }
                }
                null -> Unit
            }
        }
    }

    companion object Launcher {
        fun start(fragment: Fragment, itemId: Int, itemTitle: String?, videoUri: Uri, caption: String) {
            val intent = Intent(fragment.activity, CommentVideoPreviewActivity::class.java)
            intent.putExtra("ITEM_ID", itemId)
            intent.putExtra("ITEM_TITLE", itemTitle)
            intent.putExtra("VIDEO_FILE_URI", videoUri)
            intent.putExtra("VIDEO_CAPTION", caption)
            // Request code 1200 differs from the 1100 used by the image screen, so a fragment
            // launching both can tell their results apart.
            fragment.startActivityForResult(intent, 1200)
        }
    }
}
