/*
 * Lets a user preview an image and post it, with a caption, as a comment on an item, then hands
 * the server response back to the launching fragment. Launcher.start packs the item id, title,
 * image uri and caption into the intent. onCloseRequested reads the id and title from those extras
 * and asks the view model to post. The observer set up in onCreate drives the loader, returns the
 * result or shows error dialogs whose retry posts again.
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
import app.imageviewer.ImagePreviewActivity
import data.AuthStatus
import nl.teltetro.data.exception.ApiErrorException
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommentImagePreviewActivity : ImagePreviewActivity() {
    private val viewModel by viewModel<CommentsViewModel2>()
    /**
     * Null only when the intent carries no extras; if extras exist but lack the key, Bundle.getInt
     * yields 0 and that 0 is the id that gets posted.
     */
    private val itemId by lazy {
        intent.extras?.getInt("ITEM_ID")
    }
    private val itemTitle by lazy {
        intent.extras?.getString("ITEM_TITLE")
    }

    // Posts the image with the entered caption as a comment on the item.
    override fun onCloseRequested() {
        val title = binding.previewImageCaptionInput.text.toString()
        // Nothing is posted unless both the item id and the inherited image uri are present; the
        // title may stay null.
        itemId?.let {
            imageUri?.let { imageUri ->
                viewModel.postImageComment(it, itemTitle, title, imageUri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getCommentState().observe(this) {
            when (it?.status) {
                AuthStatus.SUCCESS -> {
                    binding.imagePreviewLoader.visibility = View.GONE
                    val resultIntent = Intent()
                    // The extra is null when the state has no data or its content was already
                    // handled.
                    resultIntent.putExtra("COMMENT_RESPONSE", it.data?.getContentIfNotHandled())
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
                AuthStatus.LOADING -> binding.imagePreviewLoader.visibility = View.VISIBLE
                AuthStatus.ERROR -> {
                    binding.imagePreviewLoader.visibility = View.GONE
                    when (it.error) {
                        // Each retry re-posts using whatever caption text is in the input at that
                        // moment; the sign-in case offers no retry.
                        NoNetworkException -> showNetworkErrorDialog { onCloseRequested() }
                        NotSignedInException -> showLoginDialog()
                        is ApiErrorException -> showApiErrorDialog(it.message) { onCloseRequested() }
                        else -> showGeneralErrorDialog { onCloseRequested() }
                    }
                }
                null -> Unit
            }
        }
    }

    companion object Launcher {
        fun start(fragment: Fragment, itemId: Int, itemTitle: String?, imageUri: Uri, caption: String) {
            val intent = Intent(fragment.activity, CommentImagePreviewActivity::class.java)
            intent.putExtra("ITEM_ID", itemId)
            intent.putExtra("ITEM_TITLE", itemTitle)
            intent.putExtra("IMAGE_FILE_URI", imageUri)
            intent.putExtra("IMAGE_CAPTION", caption)
            // The result reaches the fragment's onActivityResult under request code 1100.
            fragment.startActivityForResult(intent, 1100)
        }
    }
}
