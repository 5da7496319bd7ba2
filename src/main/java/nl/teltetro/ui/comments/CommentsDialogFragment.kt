/*
 * Shows the comments for one content id as a full-screen dialog that embeds a CommentsFragment.
 * The arguments from newInstance go to the child through createArguments, with no date, and to a
 * CommentsViewModel whose comment count sets the dialog title. The navigation button dismisses the
 * dialog.
 */
package nl.teltetro.ui.comments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import be.joefm.app.R
import app.comments.ui.CommentsViewModel
import app.ui.binding.FragmentContainerBinding as FragmentCommentsDialogBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import viewbinding.viewBinding

class CommentsDialogFragment: DialogFragment(R.layout.fragment_comments_dialog) {

    /**
     * requireArguments throws IllegalStateException when the dialog was built without arguments.
     */
    private val contentId by lazy {
        requireArguments().getInt(EXTRA_CONTENT_ID)
    }

    private val title by lazy {
        requireArguments().getString(EXTRA_TITLE)
    }

    private val viewModel: CommentsViewModel by viewModel {
        parametersOf(false, contentId)
    }
    private val binding by viewBinding {  FragmentCommentsDialogBinding.bind(requireView()) }

    override fun getTheme(): Int {
        return R.style.DialogFullScreenStyle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation, because the child manager restores CommentsFragment
        // itself afterwards. The child is attached into fragment_container_view once the view
        // exists.
        if (savedInstanceState === null) {
            childFragmentManager.commit {
                setReorderingAllowed(true)
                // Passing the class and a bundle lets the fragment manager create CommentsFragment
                // the same way it does on restore.
                add(R.id.fragment_container_view, CommentsFragment::class.java, CommentsFragment.createArguments(contentId, title, null, false), "Comments")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
        observeComments()
    }

    private fun observeComments() {
        // The count is formatted into the title view, not a toolbar title.
        viewModel.commentCount.observe(viewLifecycleOwner) {
            binding.title.setText(getString(R.string.comments, it))
        }
    }

    companion object {
        private const val EXTRA_CONTENT_ID = "extra_content_id"
        private const val EXTRA_TITLE = "extra_title"

        fun newInstance(contentId: Int, title: String): CommentsDialogFragment = CommentsDialogFragment().apply {
            arguments = bundleOf(EXTRA_CONTENT_ID to contentId, EXTRA_TITLE to title)
        }
    }
}
